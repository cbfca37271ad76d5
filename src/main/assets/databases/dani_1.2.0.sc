// 1.2.0: no schema change; the tables of dani_1.0.1.sc stay as they are.
