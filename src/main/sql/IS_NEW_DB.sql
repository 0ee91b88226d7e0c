-- IS_NEW_DB: ids of items the member has opened (NewItemDao). Starts empty.
CREATE TABLE IS_NEW (ITEM_ID INTEGER);
