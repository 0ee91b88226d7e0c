-- SERVER_DB: the content database the app ships in assets and downloads (gzipped) from the server.
-- Tables and columns are those the DAOs in data/query and the pojo cursor constructors read.
-- Dates are 'YYYY-MM-DD HH:MM:SS' text, flags 'Y'/'N', PUBLISH_STATUS 'publish'.
-- Images are file names with exactly one dot; the app inserts a size suffix before the dot.

CREATE TABLE SYS_PARAM (PARAM_NAME TEXT, PARAM_VALUE TEXT);

CREATE TABLE LANGUAGE_SHEET (ID INTEGER PRIMARY KEY, SECTION_NAME TEXT, ITEM_NAME TEXT, MESSAGE_ID TEXT,
  MESSAGE_ZH TEXT, MESSAGE_SC TEXT, MESSAGE_EN TEXT);

CREATE TABLE CONTACT_US (PHONE TEXT);

CREATE TABLE CONTENT_SECTION_GROUP (ID INTEGER, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT, SEQUENCE INTEGER);

CREATE TABLE CONTENT_SECTION (ID INTEGER, CONTENT_TYPE TEXT, SECTION_GROUP_ID TEXT, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT,
  SWIPE_SECTION TEXT, DISPLAY_CATEGORY_DDL TEXT, DISPLAY_CATEGORY_BAR TEXT, CATEGORY_LEVEL INTEGER, SHOW_MENU_BAR TEXT,
  SEQUENCE INTEGER, ENABLE_PERSONALIZATION TEXT, PUBLISH_STATUS TEXT, PUBLISH_START_DATETIME TEXT, PUBLISH_END_DATETIME TEXT,
  CREATE_DATETIME TEXT);

CREATE TABLE CONTENT_SECTION_VERSION (ID INTEGER, SECTION_ID INTEGER, DEVICE_TYPE TEXT, VERSION TEXT, PUBLISH_STATUS TEXT);

CREATE TABLE CONTENT_CATEGORY (ID INTEGER, SECTION_ID INTEGER, PARENT_ID INTEGER, CATEGORY_LEVEL INTEGER,
  TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT, IMAGE TEXT, AD_LINE_ZH TEXT, AD_LINE_SC TEXT, AD_LINE_EN TEXT,
  PUBLISH_STATUS TEXT, PUBLISH_START_DATETIME TEXT, PUBLISH_END_DATETIME TEXT, CREATE_DATETIME TEXT, SEQUENCE INTEGER,
  LIST_ITEM_IND TEXT, PURCHASE_ITEM_IND TEXT, STORE_NATURE TEXT, WORD_STYLE TEXT);

CREATE TABLE CONTENT_ITEM (ID INTEGER, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT,
  SHORT_DESCRIPTION_ZH TEXT, SHORT_DESCRIPTION_SC TEXT, SHORT_DESCRIPTION_EN TEXT,
  THUMBNAIL TEXT, BANNER_IMAGE TEXT, AD_IMAGE TEXT, VIDEO_LINK_ZH TEXT, VIDEO_LINK_SC TEXT, VIDEO_LINK_EN TEXT,
  VIDEO_DURATION TEXT, URL_LINK_ZH TEXT, URL_LINK_SC TEXT, URL_LINK_EN TEXT, IMAGE_NUM_SHOW_VIDEO_URL INTEGER,
  BANNER_LINK_SECTION_ID INTEGER, BANNER_LINK_CATEGORY_ID INTEGER, STORE_ITEM_ID INTEGER, IS_NEW TEXT,
  PUBLISH_STATUS TEXT, PUBLISH_START_DATETIME TEXT, PUBLISH_END_DATETIME TEXT, CREATE_DATETIME TEXT);

CREATE TABLE CONTENT_ITEM_CATEGORY (ITEM_ID INTEGER, CATEGORY_ID INTEGER, SECTION_ID INTEGER, MAIN_CATEGORY_IND TEXT,
  ITEM_DISPLAY_TYPE TEXT, RANKING INTEGER, SEQUENCE INTEGER);

CREATE TABLE CONTENT_ITEM_HOME (ITEM_ID INTEGER, ITEM_DISPLAY_TYPE TEXT, SEQUENCE INTEGER);

CREATE TABLE CONTENT_ITEM_DESCRIPTION (ID INTEGER, ITEM_ID INTEGER, DESCRIPTION_ZH TEXT, DESCRIPTION_SC TEXT, DESCRIPTION_EN TEXT,
  IMAGE TEXT, SEQUENCE INTEGER);

CREATE TABLE CONTENT_ITEM_IMAGE (ID INTEGER, ITEM_ID INTEGER, IMAGE TEXT, SEQUENCE INTEGER);

CREATE TABLE CONTENT_RELATED_ITEM (ITEM_ID INTEGER, RELATED_ITEM_ID INTEGER, RELATED_SECTION_ID INTEGER);

CREATE TABLE CONTENT_ITEM_PROMOTION (ID INTEGER, ITEM_ID INTEGER, PROMOTION_CODE TEXT, IS_PUBLIC TEXT, IS_LUCKY_DRAW TEXT,
  LUCKY_DRAW_TYPE TEXT, IS_POINT_GIFT TEXT, GP TEXT, PICKUP_GROUP_ID INTEGER);

CREATE TABLE CONTENT_ITEM_PROMOTION_QUESTION (ID INTEGER, ITEM_ID INTEGER, QUESTION_ZH TEXT, QUESTION_SC TEXT, QUESTION_EN TEXT,
  QUESTION_TYPE TEXT, SEQUENCE INTEGER);

CREATE TABLE CONTENT_ITEM_PROMOTION_ANSWER (ID INTEGER, PROMOTION_QUESTION_ID INTEGER, KEY TEXT,
  ANSWER_ZH TEXT, ANSWER_SC TEXT, ANSWER_EN TEXT);

CREATE TABLE CONTENT_ITEM_GIFT (ID INTEGER, ITEM_ID INTEGER, GIFT_CODE TEXT, POINT_NEED REAL,
  BENEFIT_ZH TEXT, BENEFIT_SC TEXT, BENEFIT_EN TEXT, SIZE_ZH TEXT, SIZE_SC TEXT, SIZE_EN TEXT,
  INGREDIENT_ZH TEXT, INGREDIENT_SC TEXT, INGREDIENT_EN TEXT, HOW_TO_USE_ZH TEXT, HOW_TO_USE_SC TEXT, HOW_TO_USE_EN TEXT,
  CUSTOM_ZH TEXT, CUSTOM_SC TEXT, CUSTOM_EN TEXT);

CREATE TABLE CONTENT_ITEM_PRODUCT (ID INTEGER, ITEM_ID INTEGER,
  BENEFIT_ZH TEXT, BENEFIT_SC TEXT, BENEFIT_EN TEXT, SIZE_ZH TEXT, SIZE_SC TEXT, SIZE_EN TEXT,
  INGREDIENT_ZH TEXT, INGREDIENT_SC TEXT, INGREDIENT_EN TEXT, HOW_TO_USE_ZH TEXT, HOW_TO_USE_SC TEXT, HOW_TO_USE_EN TEXT,
  CUSTOM_ZH TEXT, CUSTOM_SC TEXT, CUSTOM_EN TEXT);

CREATE TABLE CONTENT_ITEM_PRODUCT_CODE (ID INTEGER, ITEM_ID INTEGER, PRODUCT_CODE TEXT, THUMBNAIL TEXT);

CREATE TABLE CONTENT_ITEM_SHOP (ID INTEGER, ITEM_ID INTEGER, SHOP_CODE TEXT, SHOP_TYPE TEXT,
  ADDRESS_ZH TEXT, ADDRESS_SC TEXT, ADDRESS_EN TEXT, PHONE TEXT,
  OFFICE_HOUR_ZH TEXT, OFFICE_HOUR_SC TEXT, OFFICE_HOUR_EN TEXT, LATITUDE REAL, LONGITUDE REAL);

CREATE TABLE CONTENT_ITEM_STORE_PRODUCT (ID INTEGER, ITEM_ID INTEGER, PICKUP_GROUP_ID INTEGER,
  AD_LINE_ZH TEXT, AD_LINE_SC TEXT, AD_LINE_EN TEXT, SHORT_AD_LINE_ZH TEXT, SHORT_AD_LINE_SC TEXT, SHORT_AD_LINE_EN TEXT,
  PRICE_TEXT_ZH TEXT, PRICE_TEXT_SC TEXT, PRICE_TEXT_EN TEXT, ITEM_FLAG TEXT, ITEM_FLAG_WORD TEXT);

CREATE TABLE CONTENT_SELECTION (ID INTEGER, SELECTION_TYPE TEXT, CODE TEXT, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT,
  SEQUENCE INTEGER);

CREATE TABLE AD (ID INTEGER, ITEM_ID TEXT, URL_LINK_ZH TEXT, URL_LINK_SC TEXT, URL_LINK_EN TEXT,
  IMAGE_ZH TEXT, IMAGE_SC TEXT, IMAGE_EN TEXT, IMAGE_IPHONE6_ZH TEXT, IMAGE_IPHONE6_SC TEXT, IMAGE_IPHONE6_EN TEXT,
  PUBLISH_START_DATETIME TEXT, PUBLISH_END_DATETIME TEXT, CREATE_DATETIME TEXT);

CREATE TABLE USER_GUIDE (ID INTEGER, SEQUENCE INTEGER, IMAGE_ZH TEXT, IMAGE_SC TEXT, IMAGE_EN TEXT,
  IMAGE_IPHONE6_ZH TEXT, IMAGE_IPHONE6_SC TEXT, IMAGE_IPHONE6_EN TEXT);

CREATE TABLE QRCODE (QRCODE TEXT, ITEM_ID INTEGER, CONTENT_TYPE TEXT);

CREATE TABLE POS_OFFLINE_CHARACTER_MAPPING (MEMBERSHIP_CHARACTER TEXT, NUMBER_MAPPING TEXT);

CREATE TABLE POS_SECRET_KEY (SECRET_KEY TEXT);

CREATE TABLE STORE_DELIVERY_OPTION (ID INTEGER, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT, DELIVERY_TYPE TEXT,
  IMAGE_URL TEXT, REDIRECT_URL TEXT, REDIRECT_METHOD TEXT, REDIRECT_PARAMS TEXT, SEQUENCE INTEGER);

CREATE TABLE STORE_DELIVERY_OPTION_SELECT (ID INTEGER, OPTION_ID INTEGER, SELECT_TYPE TEXT, SELECT_TYPE_SEQUENCE INTEGER,
  PARENT_ID INTEGER, VALUE TEXT, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT,
  DISPLAY_REMARKS_ZH TEXT, DISPLAY_REMARKS_SC TEXT, DISPLAY_REMARKS_EN TEXT, DEFAULT_IND TEXT, SEQUENCE INTEGER);

CREATE TABLE STORE_DELIVERY_OPTION_SELECT_TYPE (ID INTEGER, OPTION_ID INTEGER, SELECT_TYPE TEXT,
  TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT);

CREATE TABLE STORE_DELIVERY_OPTION_DATE (OPTION_ID INTEGER, SELECT_TYPE TEXT, SELECT_VALUE TEXT, AVAILABLE_DATE TEXT,
  VALUE TEXT, SEQUENCE INTEGER);

CREATE TABLE STORE_DELIVERY_OPTION_TIME (OPTION_ID INTEGER, SELECT_TYPE TEXT, SELECT_VALUE TEXT, AVAILABLE_TIME TEXT,
  VALUE TEXT, SEQUENCE INTEGER);

CREATE TABLE STORE_PAYMENT_RATE (ID INTEGER, ITEM_ID INTEGER, PRODUCT_CODE TEXT, PAYMENT_OPTION_ID INTEGER,
  QTY_FROM INTEGER, QTY_TO INTEGER, UNIT_CASH REAL, UNIT_GP REAL, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT,
  STITLE_ZH TEXT, STITLE_SC TEXT, STITLE_EN TEXT, DTITLE_ZH TEXT, DTITLE_SC TEXT, DTITLE_EN TEXT, SEQUENCE INTEGER);

CREATE TABLE STORE_EINVOICE_OPTION (ID INTEGER, OPTION_TYPE TEXT, VALUE TEXT, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT,
  DESC_ZH TEXT, DESC_SC TEXT, DESC_EN TEXT, TEXTBOX1_ZH TEXT, TEXTBOX1_SC TEXT, TEXTBOX1_EN TEXT,
  TEXTBOX2_ZH TEXT, TEXTBOX2_SC TEXT, TEXTBOX2_EN TEXT, CUSTOM_IND TEXT, DEFAULT_IND TEXT, SEQUENCE INTEGER);

CREATE TABLE STORE_PICKUP_GROUP (ID INTEGER, TITLE_ZH TEXT, TITLE_SC TEXT, TITLE_EN TEXT, DELIVERY_IND TEXT);

CREATE TABLE STORE_PICKUP_MAPPING (ID INTEGER, PICKUP_GROUP_ID INTEGER, SHOP_ID INTEGER);


-- System parameters: one row per EnvironmentConfig.ConfigKey.
INSERT INTO SYS_PARAM VALUES
 ('IOSVERSION', '2.2.2'),
 ('ANDROIDVERSION', '2.2.2'),
 ('SHOWSECTIONFILTERATHOME', 'N'),
 ('SHOWADSECOND', '5'),
 ('HOMEPERSONALIZATION', 'Y'),
 ('MEMBERSCHEME_ZH', '<h3>會員計劃</h3><p>每消費¥1可賺取1積分。積分可於網上商店及分店兌換禮品。</p><p>會員級別：銀卡、金卡、白金卡。</p>'),
 ('MEMBERSCHEME_SC', '<h3>会员计划</h3><p>每消费¥1可赚取1积分。积分可于网上商店及门店兑换礼品。</p><p>会员级别：银卡、金卡、白金卡。</p>'),
 ('MEMBERSCHEME_EN', '<h3>Membership Scheme</h3><p>Earn 1 point for every ¥1 spent. Redeem points for gifts in the online store and in our shops.</p><p>Tiers: Silver, Gold, Platinum.</p>'),
 ('DATAPOLICY_ZH', '<h3>私隱政策</h3><p>我們只會將你的個人資料用於會員服務及推廣，並不會未經同意向第三方披露。</p>'),
 ('DATAPOLICY_SC', '<h3>隐私政策</h3><p>我们只会将你的个人资料用于会员服务及推广，并不会未经同意向第三方披露。</p>'),
 ('DATAPOLICY_EN', '<h3>Privacy Policy</h3><p>We use your personal data only for member services and promotions, and never share it with third parties without your consent.</p>'),
 ('CONNECTTIMEOUT', '30000'),
 ('SHOWMENUBARATHOME', 'Y'),
 ('APPDEFAULTLANGUAGE', 'EN'),
 ('APPLANGUAGEEN', 'Y'),
 ('APPLANGUAGEZH', 'Y'),
 ('APPLANGUAGESC', 'Y'),
 ('APPSNSFACEBOOK', 'Y'),
 ('APPSNSTWITTER', 'Y'),
 ('APPSNSWECHAT', 'Y'),
 ('APPSNSWEIBO', 'Y'),
 ('APPDISPLAYDPBAL', 'Y'),
 ('APPVIDEOHOST', 'YOUTUBE'),
 ('APPMAPHOST', 'BAIDU'),
 ('STOREDELIVERYTIMESELECT', 'Y'),
 ('SMSVERIFY', 'Y'),
 ('SHOWONLINESTORESORTING', 'Y'),
 ('ENABLESORTING1', 'Y'),
 ('ENABLESORTING2', 'Y'),
 ('ENABLESORTING3', 'Y'),
 ('CSENQUIRYURL', 'http://127.0.0.1/pages/enquiry.html'),
 ('APPSHOWORDERHIST', 'Y'),
 ('APPSHOWADDRSETUP', 'Y');

INSERT INTO CONTACT_US VALUES ('400-800-1234');


-- Section groups: 1 is home (its sections are the swipe tabs), 2 and 3 are side-menu groups.
INSERT INTO CONTENT_SECTION_GROUP VALUES
 (1, '主頁', '主页', 'Home', 1),
 (2, '會員專區', '会员专区', 'Member', 2),
 (3, '資訊', '资讯', 'Information', 3);

-- Sections. Group 1 sections are the home tabs; the others open from the side menu.
INSERT INTO CONTENT_SECTION VALUES
 (11, 'GENERAL', '1', '最新消息', '最新消息', 'News', 'Y', 'Y', 'Y', 1, 'Y', 1, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (12, 'PROMOTION', '1', '優惠活動', '优惠活动', 'Promotions', 'Y', 'Y', 'Y', 1, 'Y', 2, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (13, 'PRODUCT', '1', '產品', '产品', 'Products', 'Y', 'N', 'Y', 3, 'Y', 3, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (14, 'GIFT', '1', '禮品', '礼品', 'Gifts', 'Y', 'N', 'Y', 1, 'Y', 4, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (21, 'HARDCODE-MYACCOUNT', '2', '我的帳戶', '我的账户', 'My Account', 'N', 'N', 'N', 1, 'N', 5, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (22, 'HARDCODE-STORE', '2', '網上商店', '网上商店', 'Online Store', 'N', 'N', 'N', 2, 'N', 6, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (23, 'HARDCODE-QRSCAN', '2', '掃描二維碼', '扫描二维码', 'Scan QR Code', 'N', 'N', 'N', 1, 'N', 7, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (24, 'HARDCODE-FAVOURITE', '2', '我的收藏', '我的收藏', 'My Favourites', 'N', 'N', 'N', 1, 'N', 8, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (25, 'HARDCODE-SETTING', '2', '設定', '设置', 'Settings', 'N', 'N', 'N', 1, 'N', 9, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (31, 'SHOP', '3', '分店位置', '门店位置', 'Store Locator', 'N', 'N', 'N', 2, 'N', 10, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (32, 'ABOUT', '3', '關於我們', '关于我们', 'About Us', 'N', 'N', 'Y', 1, 'N', 11, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (33, 'HARDCODE-CONTACTUS', '3', '聯絡我們', '联系我们', 'Contact Us', 'N', 'N', 'N', 1, 'N', 12, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (34, 'HARDCODE-USERGUIDE', '3', '使用指南', '使用指南', 'User Guide', 'N', 'N', 'N', 1, 'N', 13, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (35, 'HARDCODE-SCHEME', '3', '會員計劃', '会员计划', 'Membership Scheme', 'N', 'N', 'N', 1, 'N', 14, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (36, 'HARDCODE-POLICY', '3', '私隱政策', '隐私政策', 'Privacy Policy', 'N', 'N', 'N', 1, 'N', 15, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00');


-- Categories. PARENT_ID -1 is a top category. Products go top > mid > leaf (Masks has no products);
-- shops city > region; the store section holds the online store tree.
INSERT INTO CONTENT_CATEGORY VALUES
 (111, 11, -1, 1, '品牌消息', '品牌消息', 'Brand News', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (112, 11, -1, 1, '活動', '活动', 'Events', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', NULL, 'DARK'),
 (121, 12, -1, 1, '會員優惠', '会员优惠', 'Member Offers', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (122, 12, -1, 1, '積分換領', '积分换领', 'Point Gifts', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', NULL, 'DARK'),
 (131, 13, -1, 1, '護膚', '护肤', 'Skin Care', 'category/131.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'LIGHT'),
 (132, 13, 131, 2, '面部', '面部', 'Face', 'category/132.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'LIGHT'),
 (133, 13, 132, 3, '潔面', '洁面', 'Cleansers', 'category/133.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (134, 13, 132, 3, '保濕', '保湿', 'Moisturisers', 'category/134.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', NULL, 'DARK'),
 (138, 13, 132, 3, '面膜', '面膜', 'Masks', 'category/138.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 3, 'N', 'N', NULL, 'DARK'),
 (135, 13, -1, 1, '身體護理', '身体护理', 'Body Care', 'category/135.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', NULL, 'LIGHT'),
 (136, 13, 135, 2, '身體', '身体', 'Body', 'category/136.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (137, 13, 136, 3, '身體乳', '身体乳', 'Lotions', 'category/137.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (141, 14, -1, 1, '禮品目錄', '礼品目录', 'Gift Catalogue', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (221, 22, -1, 1, '現金購物', '现金购物', 'Shop with Cash', 'category/221.png', '滿¥300免運費', '满¥300免运费', 'Free delivery on orders over ¥300', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', 'SALES', 'DARK'),
 (222, 22, -1, 1, '積分兌換', '积分兑换', 'Redeem with Points', 'category/222.png', '以積分換購精選產品', '以积分换购精选产品', 'Use your points for selected products', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', 'REDEEM', 'DARK'),
 (223, 22, 221, 2, '護膚', '护肤', 'Skin Care', 'category/223.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', 'SALES', 'DARK'),
 (224, 22, 221, 2, '全部產品', '全部产品', 'All Products', 'category/224.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'Y', 'N', 'SALES', 'LIGHT'),
 (225, 22, 221, 2, '再次購買', '再次购买', 'Buy Again', 'category/225.png', NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 3, 'N', 'Y', 'SALES', 'LIGHT'),
 (311, 31, -1, 1, '深圳', '深圳', 'Shenzhen', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (312, 31, -1, 1, '廣州', '广州', 'Guangzhou', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', NULL, 'DARK'),
 (313, 31, 311, 2, '福田區', '福田区', 'Futian', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (314, 31, 311, 2, '南山區', '南山区', 'Nanshan', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 2, 'N', 'N', NULL, 'DARK'),
 (315, 31, 312, 2, '天河區', '天河区', 'Tianhe', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK'),
 (321, 32, -1, 1, '我們的品牌', '我们的品牌', 'Our Brand', NULL, NULL, NULL, NULL, 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00', 1, 'N', 'N', NULL, 'DARK');


-- Content items. 11xx news, 12xx promotions, 13xx products, 14xx gifts, 22xx online store items,
-- 31xx shops, 32xx about. 1106 has ended and 1204 is a non-public promotion: both stay hidden.
INSERT INTO CONTENT_ITEM VALUES
 (1101, '春季新品上市', '春季新品上市', 'Spring Collection Launch', '全新春季護膚系列現已登場。', '全新春季护肤系列现已登场。', 'Our new spring skin care range is here.',
  'item/1101_t.png', 'item/1101_b.png', NULL, 'https://www.youtube.com/watch?v=spring01zh', 'https://www.youtube.com/watch?v=spring01sc', 'https://www.youtube.com/watch?v=spring01en',
  '01:30', NULL, NULL, NULL, 1, 0, 0, NULL, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-01 10:00:00'),
 (1102, '會員之夜', '会员之夜', 'Member Night', '會員專享購物夜，全場九折。', '会员专享购物夜，全场九折。', 'An evening of shopping for members, 10% off everything.',
  'item/1102_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-02 10:00:00'),
 (1103, '假期營業時間', '假期营业时间', 'Holiday Opening Hours', '公眾假期各分店營業時間為11:00至20:00。', '公众假期各门店营业时间为11:00至20:00。', 'On public holidays our shops open from 11:00 to 20:00.',
  'item/1103_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-03 10:00:00'),
 (1104, '探索護膚系列', '探索护肤系列', 'Discover Skin Care', '瀏覽我們的護膚產品。', '浏览我们的护肤产品。', 'Browse our skin care products.',
  'item/1104_t.png', 'item/1104_b.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 13, 131, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-04 10:00:00'),
 (1105, '瀏覽品牌網站', '浏览品牌网站', 'Visit Our Brand Site', '了解更多品牌故事。', '了解更多品牌故事。', 'Find out more about our brand.',
  'item/1105_t.png', NULL, 'item/1105_a.png', NULL, NULL, NULL, NULL, 'http://127.0.0.1/pages/brand_zh.html', 'http://127.0.0.1/pages/brand_sc.html', 'http://127.0.0.1/pages/brand_en.html',
  0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-05 10:00:00'),
 (1106, '冬季特賣', '冬季特卖', 'Winter Sale', '冬季特賣已結束。', '冬季特卖已结束。', 'The winter sale has ended.',
  'item/1106_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2021-12-31 23:59:59', '2020-01-01 00:00:00'),
 (1201, '護膚問卷：贏取禮品套裝', '护肤问卷：赢取礼品套装', 'Skin Survey: Win a Gift Set', '回答三條問題，即有機會贏取禮品套裝。', '回答三个问题，即有机会赢取礼品套装。', 'Answer three questions for a chance to win a gift set.',
  'item/1201_t.png', 'item/1201_b.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-06 10:00:00'),
 (1202, '減¥50優惠券', '减¥50优惠券', '¥50 Off Coupon', '單次消費滿¥300即減¥50，於分店收銀處使用。', '单次消费满¥300即减¥50，于门店收银处使用。', '¥50 off a purchase of ¥300 or more, redeem at the shop till.',
  'item/1202_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-07 10:00:00'),
 (1203, '500積分換購環保袋', '500积分换购环保袋', 'Tote Bag for 500 Points', '以500積分換領環保袋，於指定分店取貨。', '以500积分换领环保袋，于指定门店取货。', 'Redeem a tote bag with 500 points and collect it at a selected shop.',
  'item/1203_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-08 10:00:00'),
 (1204, '員工預覽', '员工预览', 'Staff Preview', '只供內部預覽。', '只供内部预览。', 'Internal preview only.',
  'item/1204_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-09 10:00:00'),
 (1301, '保濕潔面乳', '保湿洁面乳', 'Hydrating Cleanser', '溫和潔淨，保持肌膚水潤。', '温和洁净，保持肌肤水润。', 'Gentle cleansing that keeps skin hydrated.',
  'item/1301_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 2201, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-10 10:00:00'),
 (1302, '夜間修護霜', '夜间修护霜', 'Night Repair Cream', '夜間深層修護，早上肌膚更柔滑。', '夜间深层修护，早上肌肤更柔滑。', 'Deep overnight repair for smoother skin by morning.',
  'item/1302_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 2202, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-11 10:00:00'),
 (1303, '絲滑身體乳', '丝滑身体乳', 'Silky Body Lotion', '輕盈質地，迅速吸收。', '轻盈质地，迅速吸收。', 'Light texture that absorbs quickly.',
  'item/1303_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-12 10:00:00'),
 (1401, '真絲圍巾', '真丝围巾', 'Silk Scarf', '1200積分換領。', '1200积分换领。', 'Yours for 1200 points.',
  'item/1401_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-13 10:00:00'),
 (1402, '旅行化妝袋', '旅行化妆袋', 'Travel Pouch', '600積分換領。', '600积分换领。', 'Yours for 600 points.',
  'item/1402_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-14 10:00:00'),
 (2201, '保濕潔面乳 150毫升', '保湿洁面乳 150毫升', 'Hydrating Cleanser 150ml', '網上商店獨家價。', '网上商店独家价。', 'Online store price.',
  'item/2201_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 2201, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-15 10:00:00'),
 (2202, '夜間修護霜 50毫升', '夜间修护霜 50毫升', 'Night Repair Cream 50ml', '積分加現金換購。', '积分加现金换购。', 'Points plus cash.',
  'item/2202_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 2202, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-16 10:00:00'),
 (2203, '旅行套裝', '旅行套装', 'Travel Kit', '800積分換領，分店取貨。', '800积分换领，门店取货。', '800 points, collect at a shop.',
  'item/2203_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 2203, 'Y', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-03-17 10:00:00'),
 (3101, '福田旗艦店', '福田旗舰店', 'Futian Flagship Store', NULL, NULL, NULL,
  'shop/3101_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (3102, '海岸城店', '海岸城店', 'Coastal City Store', NULL, NULL, NULL,
  'shop/3102_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (3103, '天河店', '天河店', 'Tianhe Store', NULL, NULL, NULL,
  'shop/3103_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (3104, '福田專櫃', '福田专柜', 'Futian Counter', NULL, NULL, NULL,
  'shop/3104_t.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00'),
 (3201, '品牌故事', '品牌故事', 'Our Story', '由一間小店開始的護膚品牌。', '由一间小店开始的护肤品牌。', 'A skin care brand that started with one small shop.',
  'item/3201_t.png', 'item/3201_b.png', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, NULL, 'N', 'publish', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00');

-- One main category per item.
INSERT INTO CONTENT_ITEM_CATEGORY VALUES
 (1101, 111, 11, 'Y', 'BIG', 1, 1),
 (1102, 112, 11, 'Y', 'SMALL', 2, 2),
 (1103, 111, 11, 'Y', 'TEXT', 3, 3),
 (1104, 111, 11, 'Y', 'BANNER', 4, 4),
 (1105, 112, 11, 'Y', 'AD', 5, 5),
 (1106, 111, 11, 'Y', 'SMALL', 6, 6),
 (1201, 121, 12, 'Y', 'BIG', 1, 1),
 (1202, 121, 12, 'Y', 'SMALL', 2, 2),
 (1203, 122, 12, 'Y', 'SMALL', 3, 3),
 (1204, 121, 12, 'Y', 'SMALL', 4, 4),
 (1301, 133, 13, 'Y', 'SMALL', 1, 1),
 (1302, 134, 13, 'Y', 'SMALL', 2, 2),
 (1303, 137, 13, 'Y', 'SMALL', 3, 3),
 (1401, 141, 14, 'Y', 'SMALL', 1, 1),
 (1402, 141, 14, 'Y', 'SMALL', 2, 2),
 (2201, 223, 22, 'Y', 'SMALL', 1, 1),
 (2202, 223, 22, 'Y', 'SMALL', 2, 2),
 (2203, 222, 22, 'Y', 'SMALL', 3, 3),
 (3101, 313, 31, 'Y', 'TEXT', 1, 1),
 (3102, 314, 31, 'Y', 'TEXT', 2, 2),
 (3103, 315, 31, 'Y', 'TEXT', 3, 3),
 (3104, 313, 31, 'Y', 'TEXT', 4, 4),
 (3201, 321, 32, 'Y', 'BIG', 1, 1);

-- Home list (the hidden promotion 1204 is dropped by the app, and the server leaves it out of each
-- member's personal home, which HOMEPERSONALIZATION 'Y' shows).
INSERT INTO CONTENT_ITEM_HOME VALUES
 (1101, 'BIG', 1),
 (1104, 'BANNER', 2),
 (1201, 'SMALL', 3),
 (1202, 'SMALL', 4),
 (1301, 'SMALL', 5),
 (1102, 'TEXT', 6),
 (1105, 'AD', 7),
 (1204, 'SMALL', 8);

INSERT INTO CONTENT_ITEM_DESCRIPTION VALUES
 (1, 1101, '春季系列蘊含植物精華，為肌膚帶來清新感受。', '春季系列蕴含植物精华，为肌肤带来清新感受。', 'The spring range is made with plant extracts for a fresh feel.', 'item/1101_d1.png', 1),
 (2, 1101, '即日起於各分店及網上商店發售。', '即日起于各门店及网上商店发售。', 'On sale now in all shops and the online store.', NULL, 2),
 (3, 1102, '日期：每月最後一個星期五，19:00至22:00。', '日期：每月最后一个星期五，19:00至22:00。', 'Last Friday of every month, 19:00 to 22:00.', NULL, 1),
 (4, 1201, '完成問卷即可參加抽獎，得獎者將以短訊通知。', '完成问卷即可参加抽奖，得奖者将以短信通知。', 'Complete the survey to enter the draw. Winners are told by SMS.', NULL, 1),
 (5, 1202, '每位會員限用一次，不可與其他優惠同時使用。', '每位会员限用一次，不可与其他优惠同时使用。', 'One per member. Cannot be combined with other offers.', NULL, 1),
 (6, 1203, '換領後請於7天內到所選分店取貨。', '换领后请于7天内到所选门店取货。', 'Collect at your selected shop within 7 days of redeeming.', NULL, 1),
 (7, 1301, '適合所有膚質，早晚使用。', '适合所有肤质，早晚使用。', 'For all skin types, morning and evening.', 'item/1301_d1.png', 1),
 (8, 1302, '含維他命E及乳木果油。', '含维他命E及乳木果油。', 'With vitamin E and shea butter.', NULL, 1),
 (9, 1401, '100%真絲，附送禮盒。', '100%真丝，附送礼盒。', '100% silk, comes in a gift box.', NULL, 1),
 (10, 2201, '網上訂購，送貨上門。', '网上订购，送货上门。', 'Order online and have it delivered.', NULL, 1),
 (11, 2202, '以積分加現金換購。', '以积分加现金换购。', 'Pay with points plus cash.', NULL, 1),
 (12, 2203, '內含潔面乳、爽膚水及面霜旅行裝。', '内含洁面乳、爽肤水及面霜旅行装。', 'Travel sizes of cleanser, toner and cream.', NULL, 1),
 (13, 3201, '我們於2005年在深圳開設第一間店。', '我们于2005年在深圳开设第一间店。', 'We opened our first shop in Shenzhen in 2005.', 'item/3201_d1.png', 1);

INSERT INTO CONTENT_ITEM_IMAGE VALUES
 (1, 1101, 'item/1101_1.png', 1),
 (2, 1101, 'item/1101_2.png', 2),
 (3, 1102, 'item/1102_1.png', 1),
 (4, 1201, 'item/1201_1.png', 1),
 (5, 1202, 'item/1202_1.png', 1),
 (6, 1203, 'item/1203_1.png', 1),
 (7, 1301, 'item/1301_1.png', 1),
 (8, 1302, 'item/1302_1.png', 1),
 (9, 1303, 'item/1303_1.png', 1),
 (10, 1401, 'item/1401_1.png', 1),
 (11, 1402, 'item/1402_1.png', 1),
 (12, 2201, 'item/2201_1.png', 1),
 (13, 2201, 'item/2201_2.png', 2),
 (14, 2202, 'item/2202_1.png', 1),
 (15, 2203, 'item/2203_1.png', 1),
 (16, 3201, 'item/3201_1.png', 1);

INSERT INTO CONTENT_RELATED_ITEM VALUES
 (1101, 1201, 12),
 (1301, 1302, 13),
 (1301, 1303, 13),
 (2201, 2202, 22),
 (2202, 2201, 22);


-- Promotions: 1201 questionnaire, 1202 coupon, 1203 point gift picked up at a shop, 1204 not public.
INSERT INTO CONTENT_ITEM_PROMOTION VALUES
 (1, 1201, 'PMT-Q01', 'Y', 'Y', 'DRAW', 'N', '0', 0),
 (2, 1202, 'PMT-C01', 'Y', 'N', NULL, 'N', '0', 0),
 (3, 1203, 'PMT-G01', 'Y', 'N', NULL, 'Y', '500', 2),
 (4, 1204, 'PMT-H01', 'N', 'N', NULL, 'N', '0', 0);

INSERT INTO CONTENT_ITEM_PROMOTION_QUESTION VALUES
 (1, 1201, '你的膚質是？', '你的肤质是？', 'What is your skin type?', 'MC', 1),
 (2, 1201, '你最想試用哪款產品？', '你最想试用哪款产品？', 'Which product would you like to try?', 'MC', 2),
 (3, 1201, '其他意見', '其他意见', 'Any other comments?', 'FT', 3);

INSERT INTO CONTENT_ITEM_PROMOTION_ANSWER VALUES
 (1, 1, 'A', '乾性', '干性', 'Dry'),
 (2, 1, 'B', '油性', '油性', 'Oily'),
 (3, 1, 'C', '混合性', '混合性', 'Combination'),
 (4, 2, 'A', '保濕潔面乳', '保湿洁面乳', 'Hydrating Cleanser'),
 (5, 2, 'B', '夜間修護霜', '夜间修护霜', 'Night Repair Cream');

INSERT INTO CONTENT_ITEM_GIFT VALUES
 (1, 1401, 'G1401', 1200, '輕盈柔軟，四季適用。', '轻盈柔软，四季适用。', 'Light and soft for every season.', '180 x 60厘米', '180 x 60厘米', '180 x 60 cm',
  '100%真絲', '100%真丝', '100% silk', '手洗，陰乾。', '手洗，阴干。', 'Hand wash, dry flat.', NULL, NULL, NULL),
 (2, 1402, 'G1402', 600, '防水布料，容量充足。', '防水布料，容量充足。', 'Water-resistant and roomy.', '20 x 12厘米', '20 x 12厘米', '20 x 12 cm',
  '尼龍', '尼龙', 'Nylon', '以濕布抹淨。', '以湿布抹净。', 'Wipe clean with a damp cloth.', NULL, NULL, NULL);

INSERT INTO CONTENT_ITEM_PRODUCT VALUES
 (1, 1301, '溫和潔淨，不緊繃。', '温和洁净，不紧绷。', 'Cleans gently without tightness.', '150毫升', '150毫升', '150ml',
  '甘油、蘆薈', '甘油、芦荟', 'Glycerin, aloe vera', '取適量於掌心起泡，按摩後以清水沖洗。', '取适量于掌心起泡，按摩后以清水冲洗。', 'Lather in your palms, massage in, rinse with water.',
  '專櫃推薦', '专柜推荐', 'Counter favourite'),
 (2, 1302, '改善乾燥，令肌膚柔滑。', '改善干燥，令肌肤柔滑。', 'Eases dryness for smoother skin.', '50毫升', '50毫升', '50ml',
  '維他命E、乳木果油', '维他命E、乳木果油', 'Vitamin E, shea butter', '晚間潔面後塗抹於面部。', '晚间洁面后涂抹于面部。', 'Apply to the face after cleansing at night.', NULL, NULL, NULL),
 (3, 1303, '全日保濕。', '全日保湿。', 'All-day moisture.', '250毫升', '250毫升', '250ml',
  '杏仁油', '杏仁油', 'Almond oil', '沐浴後塗抹全身。', '沐浴后涂抹全身。', 'Apply all over after a shower.', NULL, NULL, NULL),
 (4, 2201, '溫和潔淨，不緊繃。', '温和洁净，不紧绷。', 'Cleans gently without tightness.', '150毫升', '150毫升', '150ml',
  '甘油、蘆薈', '甘油、芦荟', 'Glycerin, aloe vera', '取適量於掌心起泡，按摩後以清水沖洗。', '取适量于掌心起泡，按摩后以清水冲洗。', 'Lather in your palms, massage in, rinse with water.', NULL, NULL, NULL),
 (5, 2202, '改善乾燥，令肌膚柔滑。', '改善干燥，令肌肤柔滑。', 'Eases dryness for smoother skin.', '50毫升', '50毫升', '50ml',
  '維他命E、乳木果油', '维他命E、乳木果油', 'Vitamin E, shea butter', '晚間潔面後塗抹於面部。', '晚间洁面后涂抹于面部。', 'Apply to the face after cleansing at night.', NULL, NULL, NULL),
 (6, 2203, '出行必備。', '出行必备。', 'Travel essentials.', '3件', '3件', '3 pieces',
  NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO CONTENT_ITEM_PRODUCT_CODE VALUES
 (1, 1301, 'P1301', 'item/1301_t.png'),
 (2, 1302, 'P1302', 'item/1302_t.png'),
 (3, 1303, 'P1303', 'item/1303_t.png'),
 (4, 2201, 'S2201', 'item/2201_t.png'),
 (5, 2202, 'S2202', 'item/2202_t.png'),
 (6, 2203, 'S2203', 'item/2203_t.png');

-- Shops: the row ID equals the item ID, which the app uses as the shop id (pickup mapping, shopRedeem.do).
INSERT INTO CONTENT_ITEM_SHOP VALUES
 (3101, 3101, 'SZ001', 'Store', '深圳市福田區福華路1號', '深圳市福田区福华路1号', '1 Fuhua Road, Futian, Shenzhen', '0755-8888-0001',
  '10:00 - 22:00', '10:00 - 22:00', '10:00 - 22:00', 22.5431, 114.0579),
 (3102, 3102, 'SZ002', 'Store', '深圳市南山區海岸城L2', '深圳市南山区海岸城L2', 'L2 Coastal City, Nanshan, Shenzhen', '0755-8888-0002',
  '10:00 - 22:00', '10:00 - 22:00', '10:00 - 22:00', 22.5170, 113.9360),
 (3103, 3103, 'GZ001', 'Store', '廣州市天河區天河路8號', '广州市天河区天河路8号', '8 Tianhe Road, Tianhe, Guangzhou', '020-8888-0003',
  '10:00 - 21:30', '10:00 - 21:30', '10:00 - 21:30', 23.1353, 113.3290),
 (3104, 3104, 'SZ003', 'Counter', '深圳市福田區深南大道2號百貨公司地下', '深圳市福田区深南大道2号百货公司地下', 'G/F Department Store, 2 Shennan Road, Futian, Shenzhen', '0755-8888-0003',
  '10:30 - 21:00', '10:30 - 21:00', '10:30 - 21:00', 22.5333, 114.0553);

-- Online store items. PICKUP_GROUP_ID 1 = delivery options, 2 = pick up at a shop.
INSERT INTO CONTENT_ITEM_STORE_PRODUCT VALUES
 (1, 2201, 1, '日常潔面之選', '日常洁面之选', 'Everyday cleansing favourite', '人氣之選', '人气之选', 'Bestseller', '¥120', '¥120', '¥120', 'FF5E56', 'HOT'),
 (2, 2202, 1, '積分加現金更划算', '积分加现金更划算', 'Better value with points plus cash', '積分加現金', '积分加现金', 'Points + cash', '300積分 + ¥99', '300积分 + ¥99', '300 points + ¥99', NULL, NULL),
 (3, 2203, 2, '只需800積分', '只需800积分', 'Just 800 points', '積分換領', '积分换领', 'Points only', '800積分', '800积分', '800 points', '00B9F1', 'NEW');

-- Rates are quantity bands. PAYMENT_OPTION_ID: 1 points only, 2 points plus cash, 3 cash only.
INSERT INTO STORE_PAYMENT_RATE VALUES
 (1, 2201, 'S2201', 3, 1, 2, 120, 0, '每件¥120', '每件¥120', '¥120 each', '1-2件', '1-2件', '1-2 pcs', NULL, NULL, NULL, 1),
 (2, 2201, 'S2201', 3, 3, 5, 100, 0, '每件¥100', '每件¥100', '¥100 each', '3-5件', '3-5件', '3-5 pcs', '每件慳¥20', '每件省¥20', 'Save ¥20 each', 2),
 (3, 2202, 'S2202', 2, 1, 3, 99, 300, '每件300積分 + ¥99', '每件300积分 + ¥99', '300 points + ¥99 each', '1-3件', '1-3件', '1-3 pcs', NULL, NULL, NULL, 1),
 (4, 2203, 'S2203', 1, 1, 2, 0, 800, '每件800積分', '每件800积分', '800 points each', '1-2件', '1-2件', '1-2 pcs', NULL, NULL, NULL, 1);

INSERT INTO STORE_PICKUP_GROUP VALUES
 (1, '送貨', '送货', 'Delivery', 'Y'),
 (2, '分店取貨', '门店取货', 'Pick up at a shop', 'N');

INSERT INTO STORE_PICKUP_MAPPING VALUES
 (1, 2, 3101),
 (2, 2, 3102),
 (3, 2, 3103);


-- Delivery options: 1 home delivery, 2 self-pickup point, 3 redirect to a partner's pickup page
-- (the backend stand-in serves that page and, when it hands out this DB, points the URLs at itself).
INSERT INTO STORE_DELIVERY_OPTION VALUES
 (1, '送貨上門', '送货上门', 'Home Delivery', 'DELIVER', 'http://127.0.0.1/images/delivery/deliver.png', NULL, NULL, NULL, 1),
 (2, '自取點取貨', '自取点取货', 'Self-Pickup Point', 'PICKUP', 'http://127.0.0.1/images/delivery/pickup.png', NULL, NULL, NULL, 2),
 (3, '便利店取貨', '便利店取货', 'Convenience Store Pickup', 'REDIRECT', 'http://127.0.0.1/images/delivery/redirect.png',
  'http://127.0.0.1/pages/pickup_select.html', 'GET', 'url=http://127.0.0.1/pages/pickup_callback&partner=DEMO', 3);

-- Address levels. PARENT_ID is the ID of the row one level up (-1 for the first level).
INSERT INTO STORE_DELIVERY_OPTION_SELECT VALUES
 (101, 1, 'PROVINCE', 1, -1, 'GD', '廣東省', '广东省', 'Guangdong', NULL, NULL, NULL, 'Y', 1),
 (102, 1, 'PROVINCE', 1, -1, 'BJ', '北京市', '北京市', 'Beijing', NULL, NULL, NULL, 'N', 2),
 (103, 1, 'CITY', 2, 101, 'SZ', '深圳市', '深圳市', 'Shenzhen', NULL, NULL, NULL, 'N', 1),
 (104, 1, 'CITY', 2, 101, 'GZ', '廣州市', '广州市', 'Guangzhou', NULL, NULL, NULL, 'N', 2),
 (105, 1, 'CITY', 2, 102, 'BJC', '北京市', '北京市', 'Beijing', NULL, NULL, NULL, 'N', 1),
 (106, 1, 'AREA', 3, 103, 'FT', '福田區', '福田区', 'Futian', NULL, NULL, NULL, 'N', 1),
 (107, 1, 'AREA', 3, 103, 'NS', '南山區', '南山区', 'Nanshan', NULL, NULL, NULL, 'N', 2),
 (108, 1, 'AREA', 3, 104, 'TH', '天河區', '天河区', 'Tianhe', NULL, NULL, NULL, 'N', 1),
 (109, 1, 'AREA', 3, 105, 'CY', '朝陽區', '朝阳区', 'Chaoyang', NULL, NULL, NULL, 'N', 1),
 (201, 2, 'CITY', 1, -1, 'SZ', '深圳市', '深圳市', 'Shenzhen', NULL, NULL, NULL, 'Y', 1),
 (202, 2, 'AREA', 2, 201, 'FT', '福田區', '福田区', 'Futian', NULL, NULL, NULL, 'N', 1),
 (203, 2, 'AREA', 2, 201, 'NS', '南山區', '南山区', 'Nanshan', NULL, NULL, NULL, 'N', 2),
 (204, 2, 'STREET', 3, 202, 'PP-FT-01', '福田自取點A', '福田自取点A', 'Futian Pickup Point A',
  '深圳市福田區福華路20號', '深圳市福田区福华路20号', '20 Fuhua Road, Futian, Shenzhen', 'N', 1),
 (205, 2, 'STREET', 3, 203, 'PP-NS-01', '南山自取點A', '南山自取点A', 'Nanshan Pickup Point A',
  '深圳市南山區科技園路5號', '深圳市南山区科技园路5号', '5 Science Park Road, Nanshan, Shenzhen', 'N', 1);

-- Spinner hints, in level order.
INSERT INTO STORE_DELIVERY_OPTION_SELECT_TYPE VALUES
 (1, 1, 'PROVINCE', '請選擇省份', '请选择省份', 'Select province'),
 (2, 1, 'CITY', '請選擇城市', '请选择城市', 'Select city'),
 (3, 1, 'AREA', '請選擇地區', '请选择地区', 'Select district'),
 (4, 2, 'CITY', '請選擇城市', '请选择城市', 'Select city'),
 (5, 2, 'AREA', '請選擇地區', '请选择地区', 'Select district'),
 (6, 2, 'STREET', '請選擇自取點', '请选择自取点', 'Select pickup point');

-- Dates and times by the narrowest address level that has rows (STREET, AREA, CITY, PROVINCE).
INSERT INTO STORE_DELIVERY_OPTION_DATE VALUES
 (1, 'CITY', 'SZ', 'Mon - Fri', 'Mon - Fri', 1),
 (1, 'CITY', 'SZ', 'Sat - Sun', 'Sat - Sun', 2),
 (1, 'PROVINCE', 'GD', 'Mon - Fri', 'Mon - Fri', 1),
 (1, 'PROVINCE', 'BJ', 'Mon - Sat', 'Mon - Sat', 1);

INSERT INTO STORE_DELIVERY_OPTION_TIME VALUES
 (1, 'CITY', 'SZ', '09:00 - 12:00', 'AM', 1),
 (1, 'CITY', 'SZ', '14:00 - 18:00', 'PM', 2),
 (1, 'CITY', 'SZ', '19:00 - 21:00', 'EVE', 3),
 (1, 'PROVINCE', 'GD', '09:00 - 18:00', 'DAY', 1),
 (1, 'PROVINCE', 'BJ', '09:00 - 18:00', 'DAY', 1);

INSERT INTO STORE_EINVOICE_OPTION VALUES
 (1, 'TYPE', 'PAPER', '紙本收據', '纸质收据', 'Paper receipt', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'N', 'Y', 1),
 (2, 'TYPE', 'MOBILE', '電子發票（手機）', '电子发票（手机）', 'E-invoice by SMS',
  '電子發票連結將以短訊發送。', '电子发票链接将以短信发送。', 'The e-invoice link is sent by SMS.',
  '手機號碼', '手机号码', 'Mobile number', '確認手機號碼', '确认手机号码', 'Confirm mobile number', 'Y', 'N', 2),
 (3, 'HEADING', 'PERSONAL', '個人', '个人', 'Personal', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'N', 'Y', 1),
 (4, 'HEADING', 'COMPANY', '公司', '公司', 'Company', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 'Y', 'N', 2);


-- Registration and profile choices.
INSERT INTO CONTENT_SELECTION VALUES
 (1, 'gender', 'M', '男', '男', 'Male', 1),
 (2, 'gender', 'F', '女', '女', 'Female', 2),
 (11, 'skin', 'DRY', '乾性', '干性', 'Dry', 1),
 (12, 'skin', 'OILY', '油性', '油性', 'Oily', 2),
 (13, 'skin', 'COMBINATION', '混合性', '混合性', 'Combination', 3),
 (14, 'skin', 'SENSITIVE', '敏感性', '敏感性', 'Sensitive', 4),
 (21, 'country', 'CN', '中國內地', '中国内地', 'Mainland China', 1),
 (22, 'country', 'HK', '香港', '香港', 'Hong Kong', 2),
 (23, 'country', 'MO', '澳門', '澳门', 'Macau', 3),
 (24, 'country', 'TW', '台灣', '台湾', 'Taiwan', 4),
 (31, 'month', '1', '一月', '一月', 'January', 1),
 (32, 'month', '2', '二月', '二月', 'February', 2),
 (33, 'month', '3', '三月', '三月', 'March', 3),
 (34, 'month', '4', '四月', '四月', 'April', 4),
 (35, 'month', '5', '五月', '五月', 'May', 5),
 (36, 'month', '6', '六月', '六月', 'June', 6),
 (37, 'month', '7', '七月', '七月', 'July', 7),
 (38, 'month', '8', '八月', '八月', 'August', 8),
 (39, 'month', '9', '九月', '九月', 'September', 9),
 (40, 'month', '10', '十月', '十月', 'October', 10),
 (41, 'month', '11', '十一月', '十一月', 'November', 11),
 (42, 'month', '12', '十二月', '十二月', 'December', 12);

-- The pop-up ad opens item 1203.
INSERT INTO AD VALUES
 (1, '1203', 'http://127.0.0.1/pages/ad_zh.html', 'http://127.0.0.1/pages/ad_sc.html', 'http://127.0.0.1/pages/ad_en.html',
  'ad/ad1_zh.png', 'ad/ad1_sc.png', 'ad/ad1_en.png', 'ad/ad1_zh.png', 'ad/ad1_sc.png', 'ad/ad1_en.png',
  '2020-01-01 00:00:00', '2099-12-31 23:59:59', '2024-01-01 00:00:00');

INSERT INTO USER_GUIDE VALUES
 (1, 1, 'guide/guide1_zh.png', 'guide/guide1_sc.png', 'guide/guide1_en.png', 'guide/guide1_zh.png', 'guide/guide1_sc.png', 'guide/guide1_en.png'),
 (2, 2, 'guide/guide2_zh.png', 'guide/guide2_sc.png', 'guide/guide2_en.png', 'guide/guide2_zh.png', 'guide/guide2_sc.png', 'guide/guide2_en.png'),
 (3, 3, 'guide/guide3_zh.png', 'guide/guide3_sc.png', 'guide/guide3_en.png', 'guide/guide3_zh.png', 'guide/guide3_sc.png', 'guide/guide3_en.png');


-- QR codes. CMS opens its item; a CRM code linked to an item needs a CMS code for the same item
-- (CRM-1203 has none and is rejected); CRM-LUCKY has no item, the server names it; POS codes are
-- till codes whose text is TILL_ID.pos_id in SERVER_QRCODE_DB.
INSERT INTO QRCODE VALUES
 ('CMS-1101', 1101, 'CMS'),
 ('CMS-1201', 1201, 'CMS'),
 ('CMS-1202', 1202, 'CMS'),
 ('CMS-1301', 1301, 'CMS'),
 ('CRM-1202', 1202, 'CRM'),
 ('CRM-1203', 1203, 'CRM'),
 ('CRM-LUCKY', 0, 'CRM'),
 ('POS-SZ001-01', 0, 'POS'),
 ('POS-SZ001-02', 0, 'POS'),
 ('POS-SZ002-01', 0, 'POS'),
 ('POS-GZ001-01', 0, 'POS');

-- Offline passcode: letters in the member id map to digits; the key is a plain decimal number.
INSERT INTO POS_OFFLINE_CHARACTER_MAPPING VALUES
 ('A', '1'), ('B', '2'), ('C', '3'), ('D', '4'), ('E', '5'), ('F', '6'), ('G', '7'), ('H', '8'), ('I', '9'),
 ('J', '0'), ('K', '1'), ('L', '2'), ('M', '3'), ('N', '4'), ('O', '5'), ('P', '6'), ('Q', '7'), ('R', '8'),
 ('S', '9'), ('T', '0'), ('U', '1'), ('V', '2'), ('W', '3'), ('X', '4'), ('Y', '5'), ('Z', '6');

INSERT INTO POS_SECRET_KEY VALUES ('135791');


-- Texts the app reads by MESSAGE_ID (AppState.getItemsByKey / ViewUtils.getLocalizedText and kin).
-- "%@" and "%QTY_FROM"/"%QTY_TO" are replaced by the app.
INSERT INTO LANGUAGE_SHEET (SECTION_NAME, MESSAGE_ID, MESSAGE_ZH, MESSAGE_SC, MESSAGE_EN) VALUES
 ('alert', 'alert_DA_delete_select', '請選擇要刪除的地址。', '请选择要删除的地址。', 'Please select the addresses to delete.'),
 ('alert', 'alert_DA_modify_cancel', '放棄所作的更改？', '放弃所作的更改？', 'Discard your changes?'),
 ('alert', 'alert_DA_modify_done', '儲存所作的更改？', '保存所作的更改？', 'Save your changes?'),
 ('alert', 'alert_allow_push_for_order_notification', '請開啟推送通知以接收訂單更新。', '请开启推送通知以接收订单更新。', 'Turn on notifications to get order updates.'),
 ('alert', 'alert_api_call_timeout', '連線逾時，請再試一次。', '连接超时，请再试一次。', 'The request timed out. Please try again.'),
 ('alert', 'alert_app_version_updated', '應用程式有新版本，立即更新？', '应用程序有新版本，立即更新？', 'A new version of the app is available. Update now?'),
 ('alert', 'alert_button_category_no_item', '確定', '确定', 'OK'),
 ('alert', 'alert_button_no_location', '確定', '确定', 'OK'),
 ('alert', 'alert_cancel_order', '取消此訂單？', '取消此订单？', 'Cancel this order?'),
 ('alert', 'alert_cancel_order_success', '訂單已取消。', '订单已取消。', 'Your order has been cancelled.'),
 ('alert', 'alert_cancel_payment', '取消付款？', '取消付款？', 'Cancel the payment?'),
 ('alert', 'alert_cart_modify_cancel', '放棄購物車的更改？', '放弃购物车的更改？', 'Discard the changes to your cart?'),
 ('alert', 'alert_cart_modify_cancel_cancel', '繼續編輯', '继续编辑', 'Keep editing'),
 ('alert', 'alert_cart_modify_cancel_confirm', '放棄', '放弃', 'Discard'),
 ('alert', 'alert_cart_modify_done', '儲存購物車的更改？', '保存购物车的更改？', 'Save the changes to your cart?'),
 ('alert', 'alert_cart_modify_done_cancel', '取消', '取消', 'Cancel'),
 ('alert', 'alert_cart_modify_done_confirm', '儲存', '保存', 'Save'),
 ('alert', 'alert_category_no_item', '此類別暫時沒有產品。', '此类别暂时没有产品。', 'There are no products in this category yet.'),
 ('alert', 'alert_check_cart', '已加入購物車。', '已加入购物车。', 'Added to your cart.'),
 ('alert', 'alert_checkout_success', '謝謝！你的訂單已提交。', '谢谢！你的订单已提交。', 'Thank you! Your order has been placed.'),
 ('alert', 'alert_confirm_pickup_store', '確定在此分店取貨？', '确定在此门店取货？', 'Pick up at this shop?'),
 ('alert', 'alert_content_expired', '此內容已不再提供。', '此内容已不再提供。', 'This content is no longer available.'),
 ('alert', 'alert_delete_message', '刪除此訊息？', '删除此消息？', 'Delete this message?'),
 ('alert', 'alert_edit_new_password_empty', '請輸入新密碼。', '请输入新密码。', 'Please enter a new password.'),
 ('alert', 'alert_edit_old_password_empty', '請輸入現有密碼。', '请输入现有密码。', 'Please enter your current password.'),
 ('alert', 'alert_edit_password_retype_empty', '請再次輸入新密碼。', '请再次输入新密码。', 'Please re-enter the new password.'),
 ('alert', 'alert_email_not_match', '兩次輸入的電郵地址不相符。', '两次输入的电子邮箱不相符。', 'The e-mail addresses do not match.'),
 ('alert', 'alert_forget_password_content_not_filled', '請填寫所有欄位。', '请填写所有栏位。', 'Please fill in all fields.'),
 ('alert', 'alert_hotline', '致電客戶服務熱線 400-800-1234？', '致电客户服务热线 400-800-1234？', 'Call our hotline 400-800-1234?'),
 ('alert', 'alert_incomplete_promotion_question', '請回答所有問題。', '请回答所有问题。', 'Please answer all the questions.'),
 ('alert', 'alert_incomplete_registration', '登記尚未完成，確定離開？', '注册尚未完成，确定离开？', 'Your registration is not complete. Leave anyway?'),
 ('alert', 'alert_invalid_missing_first_name', '請輸入名字。', '请输入名字。', 'Please enter your first name.'),
 ('alert', 'alert_invalid_missing_mobile_no', '請輸入手機號碼。', '请输入手机号码。', 'Please enter your mobile number.'),
 ('alert', 'alert_invalid_missing_password', '請輸入密碼。', '请输入密码。', 'Please enter a password.'),
 ('alert', 'alert_invalid_missing_retype_password', '請再次輸入密碼。', '请再次输入密码。', 'Please re-enter the password.'),
 ('alert', 'alert_login_content_not_filled', '請輸入會員編號或電郵及密碼。', '请输入会员编号或电子邮箱及密码。', 'Please enter your member ID or e-mail and your password.'),
 ('alert', 'alert_logout', '確定登出？', '确定退出登录？', 'Log out now?'),
 ('alert', 'alert_maximum_quantity_failed', '此產品最多可購買%QTY_TO件。', '此产品最多可购买%QTY_TO件。', 'You can buy at most %QTY_TO of this item.'),
 ('alert', 'alert_minimum_quantity_failed', '此產品最少須購買%QTY_FROM件。', '此产品最少须购买%QTY_FROM件。', 'Please buy at least %QTY_FROM of this item.'),
 ('alert', 'alert_missing_country', '請選擇國家或地區。', '请选择国家或地区。', 'Please select your country or region.'),
 ('alert', 'alert_missing_customfields', '請填寫發票資料。', '请填写发票资料。', 'Please fill in the invoice details.'),
 ('alert', 'alert_missing_dlocation', '請設定送貨地址。', '请设置送货地址。', 'Please set the delivery address.'),
 ('alert', 'alert_missing_einvoice_heading_fields', '請填寫發票抬頭及內容。', '请填写发票抬头及内容。', 'Please fill in the invoice heading and content.'),
 ('alert', 'alert_missing_mobile', '請輸入手機號碼。', '请输入手机号码。', 'Please enter your mobile number.'),
 ('alert', 'alert_missing_select_deliveryaddress', '請選擇送貨地址。', '请选择送货地址。', 'Please select a delivery address.'),
 ('alert', 'alert_missing_sms_verification_key', '請輸入短訊驗證碼。', '请输入短信验证码。', 'Please enter the SMS verification code.'),
 ('alert', 'alert_no_location_selected', '請選擇取貨地點。', '请选择取货地点。', 'Please select a pickup location.'),
 ('alert', 'alert_no_network_connection', '沒有網絡連線，請檢查設定後再試。', '没有网络连接，请检查设置后再试。', 'No network connection. Please check your settings and try again.'),
 ('alert', 'alert_no_product_cart', '購物車內沒有產品。', '购物车内没有产品。', 'There are no products in your cart.'),
 ('alert', 'alert_no_record', '沒有記錄。', '没有记录。', 'No records found.'),
 ('alert', 'alert_not_identical_fields', '兩次輸入的手機號碼不相符。', '两次输入的手机号码不相符。', 'The two mobile numbers do not match.'),
 ('alert', 'alert_offline_mode_introduction', '未能連線？可使用離線模式：輸入收銀機編號以取得密碼，並交給收銀員。', '未能连接？可使用离线模式：输入收银机编号以取得密码，并交给收银员。', 'No connection? Use offline mode: enter the till number to get a passcode for the cashier.'),
 ('alert', 'alert_password_not_match', '兩次輸入的密碼不相符。', '两次输入的密码不相符。', 'The passwords do not match.'),
 ('alert', 'alert_promotion_question_submit_success', '謝謝！你的答案已提交。', '谢谢！你的答案已提交。', 'Thank you! Your answers have been submitted.'),
 ('alert', 'alert_purchase_connection_fail_retry', '未能連接收銀機，再試一次？', '未能连接收银机，再试一次？', 'Could not connect to the cashier. Try again?'),
 ('alert', 'alert_qr_cant_find_item', '找不到此二維碼的內容。', '找不到此二维码的内容。', 'Sorry, we cannot find the item for this QR code.'),
 ('alert', 'alert_qr_code_invalid', '此二維碼無效。', '此二维码无效。', 'This QR code is not valid.'),
 ('alert', 'alert_reach_max_address', '地址數目已達上限。', '地址数目已达上限。', 'You have reached the maximum number of addresses.'),
 ('alert', 'alert_request_gps_location_permission', '請允許存取位置，以尋找附近分店。', '请允许访问位置，以查找附近门店。', 'Please allow location access to find shops near you.'),
 ('alert', 'alert_reset_password_success', '新密碼已發送到你的電郵。', '新密码已发送到你的电子邮箱。', 'A new password has been sent to your e-mail.'),
 ('alert', 'alert_service_time', '客戶服務時間：星期一至五 09:00 - 18:00', '客户服务时间：星期一至五 09:00 - 18:00', 'Customer service hours: Mon to Fri, 09:00 - 18:00'),
 ('alert', 'alert_shopping_cart_empty', '購物車是空的。', '购物车是空的。', 'Your cart is empty.'),
 ('alert', 'alert_store_quantity_update', '數量已更新。', '数量已更新。', 'The quantity has been updated.'),
 ('alert', 'alert_update_profile_success', '個人資料已更新。', '个人资料已更新。', 'Your profile has been updated.'),
 ('menu', 'bottommenu_text_cart', '購物車', '购物车', 'Cart'),
 ('menu', 'bottommenu_text_myaccount', '我的帳戶', '我的账户', 'My Account'),
 ('menu', 'bottommenu_text_onlineshop', '網上商店', '网上商店', 'Online Shop'),
 ('menu', 'bottommenu_text_orderhistory', '訂單記錄', '订单记录', 'Orders'),
 ('button', 'button_confirm_pickup_store', '確定', '确定', 'Confirm'),
 ('button', 'button_offline_shopping', '離線購物', '离线购物', 'Offline shopping'),
 ('button', 'button_participate', '參加', '参加', 'Participate'),
 ('button', 'button_participate_joined', '已參加', '已参加', 'Joined'),
 ('button', 'button_promotion_check_status', '查看狀態', '查看状态', 'Check status'),
 ('button', 'button_promotion_redeemed', '已換領', '已换领', 'Redeemed'),
 ('button', 'button_promotion_select_pickup_store', '選擇取貨分店', '选择取货门店', 'Select pickup shop'),
 ('button', 'button_save_einvoice', '儲存', '保存', 'Save'),
 ('button', 'button_save_hdaddress', '儲存地址', '保存地址', 'Save address'),
 ('button', 'button_select_pickup_location', '選擇取貨地點', '选择取货地点', 'Select pickup location'),
 ('button', 'button_sethd_continue', '繼續', '继续', 'Continue'),
 ('button', 'button_store_ireceipt', '電子收據', '电子收据', 'e-Receipt'),
 ('button', 'button_title_productinfo', '產品資料', '产品资料', 'Product info'),
 ('button', 'button_title_shoponline', '網上購買', '网上购买', 'Shop online'),
 ('button', 'cancel_confirm_pickup_store', '取消', '取消', 'Cancel'),
 ('cart', 'cart_button_delete_all', '全部刪除', '全部删除', 'Delete all'),
 ('cart', 'cart_button_detail', '詳情', '详情', 'Details'),
 ('cart', 'cart_button_selectall', '全選', '全选', 'Select all'),
 ('cart', 'cart_cancel_checkout', '確定離開結帳？', '确定离开结账？', 'Leave checkout?'),
 ('cart', 'cart_checkout', '結帳', '结账', 'Check out'),
 ('cart', 'cart_checkout_b', '下一步', '下一步', 'Next'),
 ('cart', 'cart_checkout_c', '確認付款', '确认付款', 'Pay now'),
 ('cart', 'cart_confirm_location', '選擇此分店', '选择此门店', 'Choose this shop'),
 ('cart', 'cart_delete_item', '刪除', '删除', 'Delete'),
 ('cart', 'cart_flowb_title', '確認訂單', '确认订单', 'Confirm Order'),
 ('cart', 'cart_flowc_title', '結帳', '结账', 'Checkout'),
 ('cart', 'cart_pickup_location', '取貨地點', '取货地点', 'Pickup location'),
 ('cart', 'cart_select_reminder', '請選擇要結帳的產品', '请选择要结账的产品', 'Select the products to check out'),
 ('cart', 'cart_set_location', '設定地點', '设置地点', 'Set location'),
 ('cart', 'cart_title', '購物車', '购物车', 'Shopping Cart'),
 ('account', 'change_password_skip', '略過', '跳过', 'Skip'),
 ('account', 'change_password_title', '更改密碼', '更改密码', 'Change Password'),
 ('checkout', 'checkout_bottom_message', '訂單確認後將以短訊通知。', '订单确认后将以短信通知。', 'You will get an SMS once the order is confirmed.'),
 ('checkout', 'checkout_confirm', '確認提交訂單？', '确认提交订单？', 'Place this order?'),
 ('checkout', 'checkout_deliveryD', '送貨日期', '送货日期', 'Delivery date'),
 ('checkout', 'checkout_deliveryT', '送貨時間', '送货时间', 'Delivery time'),
 ('checkout', 'checkout_delivery_title', '送貨方式', '送货方式', 'Delivery method'),
 ('checkout', 'checkout_location', '地址', '地址', 'Address'),
 ('checkout', 'checkout_qty', '數量', '数量', 'Qty'),
 ('checkout', 'checkout_title_einvoice', '發票', '发票', 'Invoice'),
 ('einvoice', 'create_einvoice_content', '發票內容', '发票内容', 'Invoice content'),
 ('einvoice', 'create_einvoice_heading', '發票抬頭', '发票抬头', 'Invoice heading'),
 ('delivery', 'delivery_address_set_datetime_confirm_button', '確定', '确定', 'Confirm'),
 ('delivery', 'delivery_address_set_datetime_date_empty_alert', '請選擇送貨日期。', '请选择送货日期。', 'Please select a delivery date.'),
 ('delivery', 'delivery_address_set_datetime_date_title', '送貨日期', '送货日期', 'Delivery date'),
 ('delivery', 'delivery_address_set_datetime_remark', '實際送貨時間或會因天氣及交通而延誤。', '实际送货时间或会因天气及交通而延误。', 'Delivery may be delayed by weather or traffic.'),
 ('delivery', 'delivery_address_set_datetime_time_empty_alert', '請選擇送貨時間。', '请选择送货时间。', 'Please select a delivery time.'),
 ('delivery', 'delivery_address_set_datetime_time_title', '送貨時間', '送货时间', 'Delivery time'),
 ('delivery', 'delivery_address_set_datetime_title', '送貨日期及時間', '送货日期及时间', 'Delivery Date and Time'),
 ('delivery', 'delivery_address_title', '送貨地址', '送货地址', 'Delivery Addresses'),
 ('delivery', 'delivery_address_title_label', '地址', '地址', 'Address'),
 ('delivery', 'delivery_district_title_label', '地區', '地区', 'District'),
 ('delivery', 'delivery_mobile_title_label', '手機號碼', '手机号码', 'Mobile number'),
 ('delivery', 'delivery_name_title_label', '收件人姓名', '收件人姓名', 'Recipient name'),
 ('delivery', 'delivery_redirect_alert_missing_fields', '請選擇取貨店並填寫姓名及手機號碼。', '请选择取货店并填写姓名及手机号码。', 'Please choose a pickup store and enter your name and mobile number.'),
 ('delivery', 'delivery_redirect_mobile_label', '取貨人手機號碼', '取货人手机号码', 'Pickup mobile number'),
 ('delivery', 'delivery_redirect_name_label', '取貨人姓名', '取货人姓名', 'Pickup name'),
 ('delivery', 'delivery_redirect_pagetitle', '選擇便利店', '选择便利店', 'Choose a Store'),
 ('delivery', 'delivery_remarks_DELIVER', '3個工作天內送達。', '3个工作日内送达。', 'Delivered within 3 working days.'),
 ('delivery', 'delivery_remarks_PICKUP', '貨品到達自取點後會以短訊通知。', '货品到达自取点后会以短信通知。', 'We will send an SMS when your order reaches the pickup point.'),
 ('delivery', 'delivery_remarks_REDIRECT', '請於合作便利店取貨。', '请于合作便利店取货。', 'Collect your order at a partner convenience store.'),
 ('delivery', 'delivery_store_select_button_label', '選擇便利店', '选择便利店', 'Choose a store'),
 ('profile', 'edit_profile_confirm', '確定', '确定', 'Confirm'),
 ('profile', 'edit_profile_confirm_email', '確認電郵', '确认电子邮箱', 'Confirm e-mail'),
 ('profile', 'edit_profile_email', '電郵', '电子邮箱', 'E-mail'),
 ('profile', 'edit_profile_first_name', '名字', '名字', 'First name'),
 ('profile', 'edit_profile_living_city', '居住城市', '居住城市', 'City of residence'),
 ('profile', 'edit_profile_mobile_no', '手機號碼', '手机号码', 'Mobile number'),
 ('profile', 'edit_profile_skin_type', '膚質', '肤质', 'Skin type'),
 ('einvoice', 'einvoice_field_text_content', '請輸入發票內容', '请输入发票内容', 'Enter the invoice content'),
 ('einvoice', 'einvoice_field_text_heading', '請輸入發票抬頭', '请输入发票抬头', 'Enter the invoice heading'),
 ('account', 'gp_reward_gift_points_deducted', '扣除積分', '扣除积分', 'Points deducted'),
 ('account', 'gp_reward_gift_points_earned', '賺取積分', '赚取积分', 'Points earned'),
 ('delivery', 'hd_address_line_1', '街道及門牌', '街道及门牌', 'Street and number'),
 ('delivery', 'hd_address_line_2', '大廈、樓層及單位', '大厦、楼层及单元', 'Building, floor and unit'),
 ('delivery', 'hd_button_continue', '繼續', '继续', 'Continue'),
 ('delivery', 'hd_button_edit', '編輯', '编辑', 'Edit'),
 ('browser', 'inappbrowser_alert_close', '確定關閉此頁？', '确定关闭此页？', 'Close this page?'),
 ('browser', 'inappbrowser_button_close', '關閉', '关闭', 'Close'),
 ('delivery', 'input_address_mobile', '手機號碼', '手机号码', 'Mobile number'),
 ('delivery', 'input_address_name', '姓名', '姓名', 'Name'),
 ('login', 'login_button_sign_up', '登記成為會員', '注册成为会员', 'Sign up'),
 ('login', 'login_confirm_button', '登入', '登录', 'Log in'),
 ('login', 'login_email_member_label', '會員編號或電郵', '会员编号或电子邮箱', 'Member ID or e-mail'),
 ('login', 'login_forget_password', '忘記密碼？', '忘记密码？', 'Forgot password?'),
 ('login', 'login_member_login', '會員登入', '会员登录', 'Member Login'),
 ('login', 'login_password_label', '密碼', '密码', 'Password'),
 ('register', 'member_code_confirm', '確定', '确定', 'Confirm'),
 ('register', 'member_code_create_account', '建立新帳戶', '创建新账户', 'Create an account'),
 ('register', 'member_code_description_first', '請輸入會員卡上的13位會員編號', '请输入会员卡上的13位会员编号', 'Enter the 13-character member number'),
 ('register', 'member_code_description_second', '會員編號印於會員卡背面。', '会员编号印于会员卡背面。', 'You can find it on the back of your member card.'),
 ('register', 'member_code_no_member_first', '還未有會員卡？', '还没有会员卡？', 'No member card yet?'),
 ('register', 'member_code_no_member_second', '立即免費登記。', '立即免费注册。', 'Join for free now.'),
 ('account', 'my_account_detail_confirm_password', '確認新密碼', '确认新密码', 'Confirm new password'),
 ('account', 'my_account_detail_member_id', '會員編號', '会员编号', 'Member ID'),
 ('account', 'my_account_detail_new_password', '新密碼', '新密码', 'New password'),
 ('account', 'my_account_detail_old_password', '現有密碼', '现有密码', 'Current password'),
 ('account', 'my_account_edit_delivery_btn', '送貨地址', '送货地址', 'Delivery addresses'),
 ('account', 'my_account_gp_reward_item_title_adjustment', '積分調整', '积分调整', 'Points adjustment'),
 ('account', 'my_account_gp_reward_item_title_balance', '積分結餘', '积分余额', 'Points balance'),
 ('account', 'my_account_gp_reward_item_title_new_comer', '新會員獎賞', '新会员奖赏', 'Welcome bonus'),
 ('account', 'my_account_order_history_btn', '訂單記錄', '订单记录', 'Order history'),
 ('account', 'my_account_select_delivery_type', '請選擇送貨方式', '请选择送货方式', 'Choose a delivery method'),
 ('account', 'my_account_select_delivery_type_cancel', '取消', '取消', 'Cancel'),
 ('store', 'online_store_item_expired', '已過期', '已过期', 'Expired'),
 ('store', 'online_store_item_out_of_stock', '缺貨', '缺货', 'Out of stock'),
 ('order', 'order_button_ready', '可取貨', '可取货', 'Ready for pickup'),
 ('order', 'order_button_redeemed', '已取貨', '已取货', 'Collected'),
 ('order', 'order_cancel_button', '取消訂單', '取消订单', 'Cancel order'),
 ('order', 'order_delivery_date', '預計送貨日期', '预计送货日期', 'Expected delivery date'),
 ('order', 'order_delivery_location', '送貨地點', '送货地点', 'Delivery location'),
 ('order', 'order_delivery_method', '送貨方式', '送货方式', 'Delivery method'),
 ('order', 'order_delivery_number', '訂單編號', '订单编号', 'Order no.'),
 ('order', 'order_history_change_einvoice', '更改發票', '更改发票', 'Change invoice'),
 ('order', 'order_history_create_einvoice', '開立發票', '开具发票', 'Create invoice'),
 ('order', 'order_history_details_title', '訂單詳情', '订单详情', 'Order Details'),
 ('order', 'order_history_download_einvoice', '下載發票', '下载发票', 'Download invoice'),
 ('order', 'order_history_title', '訂單記錄', '订单记录', 'Order History'),
 ('order', 'order_pickup_date', '取貨日期', '取货日期', 'Pickup date'),
 ('order', 'order_status', '狀態', '状态', 'Status'),
 ('order', 'order_status_title', '訂單狀態', '订单状态', 'Order status'),
 ('checkout', 'payment_gateway_title', '付款', '付款', 'Payment'),
 ('delivery', 'pickup_location_pagetitle', '自取點', '自取点', 'Pickup Point'),
 ('detail', 'product_custom_field_title', '特點', '特点', 'Highlights'),
 ('detail', 'promotion_available_soon', '即將推出', '即将推出', 'Available soon'),
 ('detail', 'promotion_gift_point_required', '所需積分', '所需积分', 'Points required'),
 ('detail', 'promotion_redeem', '換領', '换领', 'Redeem'),
 ('detail', 'promotion_redeemed', '已換領', '已换领', 'Redeemed'),
 ('order', 'purchased_products_title', '已購產品', '已购产品', 'Purchased products'),
 ('purchase', 'qr_code_connected_cashier_success', '已連接%@收銀機', '已连接%@收银机', 'Connected to the cashier at %@'),
 ('purchase', 'qr_code_connecting_cashier', '正在連接%@收銀機…', '正在连接%@收银机…', 'Connecting to the cashier at %@...'),
 ('register', 'registration_or', '或', '或', 'or'),
 ('register', 'registration_verification_code', '短訊驗證碼', '短信验证码', 'SMS verification code'),
 ('register', 'registration_verification_remarks', '驗證碼將以短訊發送到你的手機。', '验证码将以短信发送到你的手机。', 'We will send a verification code to your mobile by SMS.'),
 ('delivery', 'selfpickup_location_title_label', '自取點', '自取点', 'Pickup point'),
 ('delivery', 'selfpickup_mobile_title_label', '手機號碼', '手机号码', 'Mobile number'),
 ('delivery', 'selfpickup_name_title_label', '取貨人姓名', '取货人姓名', 'Name'),
 ('register', 'send_mobile_sms_button', '發送驗證碼', '发送验证码', 'Send code'),
 ('share', 'share_successful_weibo_prompt', '已分享到微博。', '已分享到微博。', 'Shared to Weibo.'),
 ('register', 'signup_mandatory_description', '* 必須填寫', '* 必须填写', '* Required'),
 ('register', 'signup_member_id', '會員編號', '会员编号', 'Member ID'),
 ('register', 'signup_month', '出生月份', '出生月份', 'Birth month'),
 ('register', 'signup_new_member_id', '你的新會員編號是%@', '你的新会员编号是%@', 'Your new member ID is %@'),
 ('store', 'store_add_missarea', '請選擇地區。', '请选择地区。', 'Please select a district.'),
 ('store', 'store_add_misscity', '請選擇城市。', '请选择城市。', 'Please select a city.'),
 ('store', 'store_add_missline1', '請輸入街道及門牌。', '请输入街道及门牌。', 'Please enter the street and number.'),
 ('store', 'store_add_missmobile', '請輸入手機號碼。', '请输入手机号码。', 'Please enter a mobile number.'),
 ('store', 'store_add_missname', '請輸入姓名。', '请输入姓名。', 'Please enter a name.'),
 ('store', 'store_add_missprovince', '請選擇省份。', '请选择省份。', 'Please select a province.'),
 ('store', 'store_add_missstreet', '請選擇自取點。', '请选择自取点。', 'Please select a pickup point.'),
 ('store', 'store_add_to_cart', '加入購物車', '加入购物车', 'Add to cart'),
 ('store', 'store_button_done', '完成', '完成', 'Done'),
 ('store', 'store_button_sethdloc', '設定送貨地址', '设置送货地址', 'Set delivery address'),
 ('store', 'store_cash_unit', '¥', '¥', '¥'),
 ('store', 'store_cost_title', '合共', '合计', 'Total'),
 ('store', 'store_current_gift_points', '現有積分', '现有积分', 'Your points'),
 ('store', 'store_gift_points_unit', '積分', '积分', 'points'),
 ('store', 'store_item_info', '產品資料', '产品资料', 'Product Info'),
 ('store', 'store_item_quantity', '數量', '数量', 'Quantity'),
 ('store', 'store_location_all', '全部', '全部', 'All'),
 ('store', 'store_miss_selectitem', '請選擇產品。', '请选择产品。', 'Please select a product.'),
 ('store', 'store_other_products', '其他產品', '其他产品', 'Other Products'),
 ('store', 'store_points_expiry_date', '積分到期日', '积分到期日', 'Points expire on'),
 ('store', 'store_product_expire', '部分產品已過期，已從購物車移除。', '部分产品已过期，已从购物车移除。', 'Some products have expired and were removed from your cart.'),
 ('store', 'store_purchase_option_discount', '優惠', '优惠', 'Discount'),
 ('store', 'store_qty_notenough', '以下產品存貨不足', '以下产品库存不足', 'Not enough stock for'),
 ('store', 'store_quantity_update', '更新數量', '更新数量', 'Update quantity'),
 ('store', 'store_sorting1_title', '最新', '最新', 'Newest'),
 ('store', 'store_sorting2_title', '最受歡迎', '最受欢迎', 'Most popular'),
 ('store', 'store_sorting3_title', '價錢', '价格', 'Price'),
 ('store', 'store_title_totalgp', '總積分', '总积分', 'Total points'),
 ('store', 'store_title_totalpay', '付款總額', '付款总额', 'Total payment'),
 ('store', 'store_title_totalpayamo', '金額', '金额', 'Amount'),
 ('register', 'terms_service_agree', '同意', '同意', 'I agree'),
 ('register', 'terms_service_content', '使用本應用程式即表示你同意會員條款及細則，以及私隱政策。', '使用本应用程序即表示你同意会员条款及细则，以及隐私政策。', 'By using this app you agree to the membership terms and conditions and the privacy policy.'),
 ('register', 'terms_service_terms_conditions', '條款及細則', '条款及细则', 'Terms and Conditions');
