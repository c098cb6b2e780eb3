-- The objects a push message has the app synchronise (GlobalConfig 2215, read by ADDFCMIntentService).
INSERT INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (2215, 'MCPNSyncObjects', '12000500,23001');
