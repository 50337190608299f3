-- The system database's table of REST web reference settings, one row a reference of an eSpace
CREATE TABLE IF NOT EXISTS ossys_Rest_Web_Reference (
    Espace_Id INT NOT NULL,
    SS_Key VARCHAR(36) NOT NULL,
    Effective_URL VARCHAR(2000),
    Effective_Username VARCHAR(250),
    Effective_Password VARCHAR(250),
    TraceErrors BOOLEAN,
    TraceAll BOOLEAN,
    PRIMARY KEY (Espace_Id, SS_Key)
);
