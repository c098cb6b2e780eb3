-- Advanced search: 2367 = 0 picks 2369 as the conditions of an ADVSEARCH list (TableView): a category drop-down (type 5) and a check box for sponsors (type 16)
INSERT INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES
    (2367, 'MCAdvSearchConfex', '0'),
    (2369, 'MCAdvSearchConditions', '[{"ORD": 1, "TP": 5, "NM": "Category", "OPT": [{"IDX": "", "NM": "Any"}, {"IDX": "Engineering", "NM": "Engineering"}, {"IDX": "Mapping", "NM": "Mapping"}, {"IDX": "Monitoring", "NM": "Monitoring"}, {"IDX": "Stormwater", "NM": "Stormwater"}]}, {"ORD": 2, "TP": 16, "NM": "Sponsors only"}]');
ALTER TABLE Exhibitor ADD COLUMN Sponsor INTEGER;
UPDATE Exhibitor SET Sponsor = 1 WHERE Id IN (6002, 6004);
