-- a few salary standard items, for HSBSCandidateSalaryService
insert into t_hsbs_standarditem (fid, fcreateorg, fnumber, fname, fareatype, fcountry, findex, fbiztype, ffixeditem) values
(1001, 100000, 'SI001', '基本工资', '1', 1000001, 1, '1', '1'),
(1002, 100000, 'SI002', '岗位工资', '1', 1000001, 2, '1', '0'),
(1003, 100000, 'SI003', '海外津贴', '2', 1000002, 3, '2', '0');
