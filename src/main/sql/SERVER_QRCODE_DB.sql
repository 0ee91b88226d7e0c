-- SERVER_QRCODE_DB: tills, looked up by the scanned POS QR text (TillIdDao: WHERE POS_ID = ?).
-- store_code is CONTENT_ITEM_SHOP.SHOP_CODE in SERVER_DB; pos_id is a QRCODE row of type POS there.
CREATE TABLE TILL_ID (id INTEGER, store_code TEXT, store_name TEXT, store_till TEXT, pos_id TEXT);

INSERT INTO TILL_ID VALUES
 (1, 'SZ001', 'Futian Flagship Store', '0001', 'POS-SZ001-01'),
 (2, 'SZ001', 'Futian Flagship Store', '0002', 'POS-SZ001-02'),
 (3, 'SZ002', 'Coastal City Store', '0001', 'POS-SZ002-01'),
 (4, 'GZ001', 'Tianhe Store', '0001', 'POS-GZ001-01');
