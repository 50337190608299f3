-- Stand-in for the platform's management console: gives the web reference 'orders' of eSpace 7 its
-- settings, an effective URL on the REST service stub among them.
RUNSCRIPT FROM 'src/main/resources/ossys_schema.sql';
MERGE INTO ossys_Rest_Web_Reference (Espace_Id, SS_Key, Effective_URL, Effective_Username, Effective_Password, TraceErrors, TraceAll)
    KEY (Espace_Id, SS_Key) VALUES (7, 'orders', 'http://127.0.0.1:8089/shop', 'shopper', 'secret', TRUE, FALSE);
