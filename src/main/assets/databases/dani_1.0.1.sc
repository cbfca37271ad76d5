INSERT INTO systemSetting (key, value) SELECT 'STORE_NAME', '%s' WHERE NOT EXISTS (SELECT 1 FROM systemSetting WHERE key = 'STORE_NAME');
