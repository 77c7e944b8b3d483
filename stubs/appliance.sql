-- Stand-in for the database the MATLAB tool writes: the labels table Demo reads.
CREATE TABLE labels (SURF_ID INTEGER, App_ID INTEGER, App_Label TEXT, Position INTEGER,
    Timestamp INTEGER, Delta_P REAL, Delta_Q REAL, Type INTEGER);
INSERT INTO labels VALUES (1, 4, 'Kettle, kitchen', 1200, 1319111913634, 1850.5, 12.25, 1);
INSERT INTO labels VALUES (2, 4, 'Kettle', 5200, 1319111917634, -1848.75, -12, 0);
INSERT INTO labels VALUES (3, 7, 'Fridge', 3601000, 1319115512634, 95.5, 40.5, 1);
