-- The shipped mutual-fund master (asset sm_mf, which app.master.MasterDbHelper copies on first start);
-- build/android.py builds the SQLite file from this text. A handful of schemes of three fund houses in the
-- tables and columns app.master.SchemeMasterManager reads: search (with Keywords), categories, the research
-- grids (ResearchMaster: ISSIP 0 "funds we like", 1 "SIPs we like") and the MF home's baskets (one-click SIP:
-- Large/Mid/Small/Flexi Cap and ELSS with ISSIP 1; Lumpsum-Go: Focused, thematic, balanced advantage, ELSS with ISSIP 0).
-- SIP_FREQUENCY holds frequency codes (30: monthly), SIP_DATES days of the month; AMCMaster.SIPDATES is split on '~'.
PRAGMA user_version = 2;
CREATE TABLE AMCMaster (AMCID NUMERIC, AMCNAME TEXT, SIPDATES TEXT, IS_INSTA_MF_ALLOWED TEXT, DEFAULT_REGISTRAR TEXT);
CREATE TABLE SchemeMaster (AMCID NUMERIC, SCHEMEID NUMERIC, SCHEMENAME TEXT, SCHOPTION TEXT, CATEGORY TEXT, SUBCATEGORY TEXT, MININVESTMENT NUMERIC, RTA_MAX_AMT NUMERIC, MINADDINVESTMENT NUMERIC, MININVESTMENTMULTI NUMERIC, MINADDINVESTMENTMULTI NUMERIC, PURCHASE_AVAILABLE TEXT, REDEEM_AVAILABLE TEXT, SIP_AVAILABLE TEXT, SWITCH_AVAILABLE TEXT, MIN_REDEEMOPTION_AMT NUMERIC, MIN_REDEEMOPTION_UNIT NUMERIC, MINSIPAMT NUMERIC, MINSIPAMTMULTI NUMERIC, NSE_PURCHASE_AVAILABLE TEXT, NSE_SIP_AVAILABLE TEXT, NSE_REDEEM_AVAILABLE TEXT, NSE_SWITCH_AVAILABLE TEXT, ISRESEARCH TEXT, SIP_FREQUENCY TEXT, FLEXI_SIP_FREQUENCY TEXT, SIP_DATES TEXT, NRI_FLAG TEXT, NFO_FLAG TEXT);
CREATE TABLE ResearchMaster (SCHEMEID NUMERIC, CATEGORY TEXT, SUBCATEGORY TEXT, CATEGORY_INDEX NUMERIC, SUBCATEGORY_INDEX NUMERIC, ISSIP TEXT, RANKING NUMERIC);
CREATE TABLE Keywords (KEYWORD TEXT, TYPE TEXT, ISDISPLAY TEXT);
CREATE TABLE HolidayMaster (EXCHANGE NUMERIC, HOLIDAY_DATE NUMERIC, HOLIDAYS TEXT);
CREATE TABLE VersionMaster (EXCHANGE NUMERIC PRIMARY KEY, LOCAL_VERSION NUMERIC DEFAULT 0, SERVER_VERSION NUMERIC DEFAULT 0);
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
INSERT INTO AMCMaster VALUES
 (1, 'Alder Mutual Fund', '1~5~10~15~20~25', 'Y', 'CAMS'),
 (2, 'Birch Mutual Fund', '1~7~14~21~28', 'Y', 'KFIN'),
 (3, 'Cedar Mutual Fund', '5~10~15~20', 'Y', 'CAMS');
-- AMCID, SCHEMEID, SCHEMENAME, SCHOPTION, CATEGORY, SUBCATEGORY, MININVESTMENT, RTA_MAX_AMT, MINADDINVESTMENT,
-- MININVESTMENTMULTI, MINADDINVESTMENTMULTI, PURCHASE, REDEEM, SIP, SWITCH, MIN_REDEEM_AMT, MIN_REDEEM_UNIT, MINSIPAMT,
-- MINSIPAMTMULTI, NSE_PURCHASE, NSE_SIP, NSE_REDEEM, NSE_SWITCH, ISRESEARCH, SIP_FREQUENCY, FLEXI_SIP_FREQUENCY, SIP_DATES, NRI, NFO
INSERT INTO SchemeMaster VALUES
 (1, 101, 'Alder Bluechip Fund - Growth', 'Growth', 'Equity', 'Large Cap', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '1,5,10,15,20,25', 'Y', 'N'),
 (1, 102, 'Alder Bluechip Fund - Dividend', 'Dividend', 'Equity', 'Large Cap', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '0', '30', '30', '1,5,10,15,20,25', 'Y', 'N'),
 (1, 103, 'Alder Tax Saver Fund - Growth', 'Growth', 'Equity', 'ELSS', 500, 0, 500, 500, 500, 'Y', 'Y', 'Y', 'N', 500, 1, 500, 500, 'Y', 'Y', 'Y', 'N', '1', '30', '30', '1,5,10,15,20,25', 'Y', 'N'),
 (1, 104, 'Alder Liquid Fund - Growth', 'Growth', 'Debt', 'Liquid', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '', 'Y', 'N'),
 (2, 201, 'Birch Midcap Fund - Growth', 'Growth', 'Equity', 'Mid Cap', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '1,7,14,21,28', 'Y', 'N'),
 (2, 202, 'Birch Small Cap Fund - Growth', 'Growth', 'Equity', 'Small Cap', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '1,7,14,21,28', 'Y', 'N'),
 (2, 203, 'Birch Focused Equity Fund - Growth', 'Growth', 'Equity', 'Focused', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '1,7,14,21,28', 'Y', 'N'),
 (2, 204, 'Birch Short Term Debt Fund - Dividend', 'Dividend', 'Debt', 'Short Duration', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '0', '30', '30', '', 'Y', 'N'),
 (3, 301, 'Cedar Flexi Cap Fund - Growth', 'Growth', 'Equity', 'Flexi Cap', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '5,10,15,20', 'Y', 'N'),
 (3, 302, 'Cedar Infrastructure Fund - Growth', 'Growth', 'Equity', 'Sectoral/Thematic', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '5,10,15,20', 'Y', 'N'),
 (3, 303, 'Cedar Balanced Advantage Fund - Growth', 'Growth', 'Hybrid', 'Dynamic Asset Allocation/Balanced Advantage', 1000, 0, 1000, 1, 1, 'Y', 'Y', 'Y', 'Y', 500, 1, 500, 1, 'Y', 'Y', 'Y', 'Y', '1', '30', '30', '5,10,15,20', 'Y', 'N');
INSERT INTO ResearchMaster VALUES
 (101, 'Equity', 'Large Cap', 1, 1, '0', 1), (203, 'Equity', 'Focused', 1, 2, '0', 1), (302, 'Equity', 'Sectoral/Thematic', 1, 3, '0', 1),
 (103, 'Equity', 'ELSS', 1, 4, '0', 1), (303, 'Hybrid', 'Dynamic Asset Allocation/Balanced Advantage', 2, 1, '0', 1), (104, 'Debt', 'Liquid', 3, 1, '0', 1),
 (101, 'Equity', 'Large Cap', 1, 1, '1', 1), (201, 'Equity', 'Mid Cap', 1, 2, '1', 1), (202, 'Equity', 'Small Cap', 1, 3, '1', 1),
 (301, 'Equity', 'Flexi Cap', 1, 4, '1', 1), (103, 'Equity', 'ELSS', 1, 5, '1', 1);
INSERT INTO Keywords VALUES
 ('Equity', '1', 'Y'), ('Debt', '1', 'Y'), ('Hybrid', '1', 'Y'),
 ('Large Cap', '2', 'Y'), ('Mid Cap', '2', 'Y'), ('Small Cap', '2', 'Y'), ('ELSS', '2', 'Y'), ('Liquid', '2', 'Y');
