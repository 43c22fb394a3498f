/*
 * Keeps a local SQLite copy of member, order, message and product catalogue data, and reads it
 * back as entity objects or as id/title spinner items. The SQLiteOpenHelper base runs onCreate the
 * first time the database file is opened, and onCreate builds all sixteen tables. After that, each
 * data method opens the database with getWritableDatabase, runs its insert, update, query or
 * delete, and on the normal path closes the database again, so no connection is kept between
 * calls. Add methods map entity fields to named columns. Read methods rebuild entities by column
 * position, so their indices depend on the column order in the CREATE strings. Product-side tables
 * link to Products through ProductID, and detail rows link to Orders through OrderID; several
 * lists are filtered by typ, product or group.
 */
package com.taldevan.android.artfriend.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldevan.android.artfriend.entity.BlockNoteSize;
import com.taldevan.android.artfriend.entity.Card;
import com.taldevan.android.artfriend.entity.CardMaterial;
import com.taldevan.android.artfriend.entity.DropDownItem;
import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.entity.Product;
import com.taldevan.android.artfriend.entity.ProductHeight;
import com.taldevan.android.artfriend.entity.ProductImage;
import com.taldevan.android.artfriend.entity.ProductMaterial;
import com.taldevan.android.artfriend.entity.ProductSize;
import com.taldevan.android.artfriend.entity.ProductWidth;
import com.taldevan.android.artfriend.entity.RollupMaterial;
import com.taldevan.android.artfriend.entity.RollupSize;
import com.taldevan.android.artfriend.entity.SpinnerNavItem;
import com.taldevan.android.artfriend.entity.Tajlid;

import java.util.ArrayList;

/**
 * Callers only construct it with a Context. The constructor does not open the database file; each
 * method does that lazily through getWritableDatabase and closes it again, so callers have no open
 * or close step of their own.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper stores this number in the database file and calls onUpgrade only when this
     * constant is higher than the stored number.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * One file holds every table below, so clearing app data removes all of them together.
     */
    private static final String DATABASE_NAME = "ARTFRIENDDB";

    /**
     * These table names are used by the CREATE strings and by most queries. The delete methods at
     * the end spell the same names as string literals, so renaming a table here also means editing
     * those literals. The heights table is spelled ProductsHeights, not ProductHeights.
     */
    private static final String TABLE_MEMBERS = "Members";
    private static final String TABLE_ORDERS = "Orders";
    private static final String TABLE_ORDER_DETAILS = "OrderDetails";
    private static final String TABLE_MSGS = "MSGS";
    private static final String TABLE_PRODUCTS = "Products";
    private static final String TABLE_PRODUCT_IMAGES = "ProductImages";
    private static final String TABLE_TAJLID = "Tajlid";
    private static final String TABLE_PRODUCTSIZES = "ProductSizes";
    private static final String TABLE_PRODUCTWIDTHS = "ProductWidths";
    private static final String TABLE_PRODUCTHEIGHTS = "ProductsHeights";
    private static final String TABLE_PRODUCTMATERIALS = "ProductMaterials";
    private static final String TABLE_CARDS = "Cards";
    private static final String TABLE_ROLLUP_MATERIALS = "RollupMaterials";
    private static final String TABLE_ROLLUP_SIZES = "RollupSizes";
    private static final String TABLE_CARD_MATERIALS = "CardMaterials";
    private static final String TABLE_BLOCKNOTE_SIZES = "BlockNoteSizes";

    /**
     * The Members columns follow the CREATE order, and getCurrentUser reads them back by position
     * 0 to 5 in that order.
     */
    private static final String COLUMN_MEMBER_ID = "MemberID";
    private static final String COLUMN_MEMBER_NAME = "Name";
    private static final String COLUMN_MEMBER_MOBILE = "Mobile";
    private static final String COLUMN_MEMBER_CONAME = "CoName";
    private static final String COLUMN_MEMBER_CREDIT = "Credit";
    private static final String COLUMN_MEMBER_PIC = "Pic";

    /**
     * Shared by two tables: it is the ninth column of Orders (index 8) and the eighth column of
     * OrderDetails (index 7), and the readers of those tables rely on these positions.
     */
    private static final String COLUMN_GENERAL_WILL_FINISHED_ON = "WillFinishedON";

    /**
     * Total, PaidValue, Credit and Change are text columns, so amounts keep whatever string the
     * Order fields carry. Only Quantity and StatusID are integers, and they are parsed back with
     * Integer.parseInt. Credit has the same text as the member Credit column, which does no harm
     * because the two sit in different tables.
     */
    private static final String COLUMN_ORDER_ID = "OrderID";
    private static final String COLUMN_ORDER_QUANTITY = "Quantity";
    private static final String COLUMN_ORDER_TOTAL = "Total";
    private static final String COLUMN_ORDER_PAIDVALUE = "PaidValue";
    private static final String COLUMN_ORDER_CREDIT = "Credit";
    private static final String COLUMN_ORDER_CHANGE = "Change";
    private static final String COLUMN_ORDER_STATUS = "Status";
    private static final String COLUMN_ORDER_DATE = "OrderDate";
    private static final String COLUMN_ORDER_STATUS_ID = "StatusID";

    /**
     * OrderDetails also reuses OrderID and WillFinishedON. Its Total has the same text as the
     * Orders column, which is fine because each CREATE names its own table.
     */
    private static final String COLUMN_ORDER_DETAILS_Q = "Q";
    private static final String COLUMN_ORDER_DETAILS_DESC = "Desc";
    private static final String COLUMN_ORDER_DETAILS_PRICE = "Price";
    private static final String COLUMN_ORDER_DETAILS_TOTAL = "Total";
    private static final String COLUMN_ORDER_DETAILS_FINISHED = "Finished";
    private static final String COLUMN_ORDER_DETAILS_RECEIVED = "Received";

    /**
     * Message columns, in the order getMSGByID and getAllMSGS read them: MSGID 0, Subject 1, MSG
     * 2, Typ 3, MediaURL 4, AddDate 5.
     */
    private static final String COLUMN_MSG_ID = "MSGID";
    private static final String COLUMN_MSG_SUBJECT = "Subject";
    private static final String COLUMN_MSG_MSG = "MSG";
    private static final String COLUMN_MSG_TYP = "Typ";
    private static final String COLUMN_MSG_MEDIAURL = "MediaURL";
    private static final String COLUMN_MSG_ADDDATE = "AddDate";

    /**
     * The 23 constants from here down to MainIMG name the Products columns in CREATE order, so
     * ProductID is position 0 and MainIMG is position 22. getProductByID and getAllProductsByGroup
     * read by those positions.
     */
    private static final String COLUMN_PRODUCT_ID = "ProductID";
    private static final String COLUMN_PRODUCT_GroupID = "GroupID";
    private static final String COLUMN_PRODUCT_Title = "Title";
    private static final String COLUMN_PRODUCT_PaperCount = "PaperCount";
    private static final String COLUMN_PRODUCT_CustomSize = "CustomSize";
    private static final String COLUMN_PRODUCT_PrintColor = "PrintColor";
    private static final String COLUMN_PRODUCT_StandardSize = "StandardSize";
    private static final String COLUMN_PRODUCT_Binding = "Binding";
    private static final String COLUMN_PRODUCT_Scale = "Scale";
    private static final String COLUMN_PRODUCT_Folding = "Folding";
    private static final String COLUMN_PRODUCT_Solvan = "Solvan";
    private static final String COLUMN_PRODUCT_MinQuantity = "MinQuantity";
    private static final String COLUMN_PRODUCT_PrintFaces = "PrintFaces";
    private static final String COLUMN_PRODUCT_Cards = "Cards";
    private static final String COLUMN_PRODUCT_PVCCards = "PVCCards";
    private static final String COLUMN_PRODUCT_Folding2 = "Folding2";
    private static final String COLUMN_PRODUCT_WBColor = "WBColor";
    private static final String COLUMN_PRODUCT_FullColor = "FullColor";
    private static final String COLUMN_PRODUCT_PrinterGroupID = "PrinterGroupID";
    private static final String COLUMN_PRODUCT_ProductTypeID = "ProductTypeID";
    private static final String COLUMN_PRODUCT_Recommendations = "Recommendations";
    private static final String COLUMN_PRODUCT_Guiding = "Guiding";
    private static final String COLUMN_PRODUCT_MainIMG = "MainIMG";
    /**
     * Same text as COLUMN_PRODUCT_ID. It is the product link column in ProductImages,
     * ProductSizes, ProductWidths, ProductsHeights and ProductMaterials, and it is also used in
     * getProductByID's WHERE clause.
     */
    private static final String COLUMN_PRODUCT_ProductID = "ProductID";
    /**
     * The ProductImages columns, with ImageID as that table's key; getAllProductImages reads them
     * by position as ImageID 0, ProductID 1, ImageTypeID 2, imgName 3.
     */
    private static final String COLUMN_PRODUCT_ImageID = "ImageID";
    private static final String COLUMN_PRODUCT_ImageTypeID = "ImageTypeID";
    private static final String COLUMN_PRODUCT_imgName = "imgName";

    /**
     * Cards columns, selected explicitly by getAllCards as position 0 and 1.
     */
    private static final String COLUMN_CARD_ID = "CardID";
    private static final String COLUMN_CARD_NAME = "CardName";

    /**
     * "if not exists" lets the statement run against a file that already has the table without
     * failing. MemberID is an INTEGER PRIMARY KEY, so a second insert with the same ID is rejected
     * instead of replacing the row. Credit is kept as text.
     */
    private static final String DATABASE_CREATE_MEMBERS = "create table  if not exists "
            + TABLE_MEMBERS + "(" + COLUMN_MEMBER_ID
            + " integer primary key, " + COLUMN_MEMBER_NAME + " text, "
            + COLUMN_MEMBER_MOBILE + " text, " + COLUMN_MEMBER_CONAME + " text, "
            + COLUMN_MEMBER_CREDIT + " text, " + COLUMN_MEMBER_PIC + " text );";
    /**
     * OrderID is the primary key, so addOrder with an ID that is already stored leaves the old row
     * in place. The ten columns are read back by index 0 to 9 in exactly this order.
     */
    private static final String DATABASE_CREATE_ORDERS = "create table  if not exists "
            + TABLE_ORDERS + "(" + COLUMN_ORDER_ID
            + " integer primary key, "
            + COLUMN_ORDER_QUANTITY + " integer, "
            + COLUMN_ORDER_TOTAL + " text, "
            + COLUMN_ORDER_PAIDVALUE + " text, "
            + COLUMN_ORDER_CREDIT + " text, "
            + COLUMN_ORDER_CHANGE + " text, "
            + COLUMN_ORDER_STATUS + " text, "
            + COLUMN_ORDER_DATE + " text, "
            + COLUMN_GENERAL_WILL_FINISHED_ON + " text, "
            + COLUMN_ORDER_STATUS_ID + " integer );";
    /**
     * This table has no primary key. Many rows can share one OrderID, and adding the same detail
     * twice stores it twice. Callers can test with checkOrderDetailsNotExist, or clear an order's
     * rows with delOrderDetails before adding them again.
     */
    private static final String DATABASE_CREATE_ORDER_DETAILS = "create table  if not exists "
            + TABLE_ORDER_DETAILS + "(" + COLUMN_ORDER_ID
            + " integer, "
            + COLUMN_ORDER_DETAILS_Q + " integer, "
            + COLUMN_ORDER_DETAILS_DESC + " text, "
            + COLUMN_ORDER_DETAILS_PRICE + " text, "
            + COLUMN_ORDER_DETAILS_TOTAL + " text, "
            + COLUMN_ORDER_DETAILS_FINISHED + " text, "
            + COLUMN_ORDER_DETAILS_RECEIVED + " text, "
            + COLUMN_GENERAL_WILL_FINISHED_ON + " text );";
    /**
     * MSGID is the primary key. getAllMSGS sorts on it in descending order, so the highest ID
     * comes first.
     */
    private static final String DATABASE_CREATE_MSGS = "create table  if not exists "
            + TABLE_MSGS + "(" + COLUMN_MSG_ID
            + " integer primary key, "
            + COLUMN_MSG_SUBJECT + " text, "
            + COLUMN_MSG_MSG + " text, "
            + COLUMN_MSG_TYP + " integer , "
            + COLUMN_MSG_MEDIAURL + " text, "
            + COLUMN_MSG_ADDDATE + " text );";
    /**
     * Twenty integer columns plus Title, Recommendations, Guiding and MainIMG as text.
     * getProductByID parses each integer column with Integer.parseInt, so these columns are
     * expected to hold numbers and not null.
     */
    private static final String DATABASE_CREATE_PRODUCTS = "create table  if not exists "
            + TABLE_PRODUCTS + "(" + COLUMN_PRODUCT_ID
            + " integer primary key, "
            + COLUMN_PRODUCT_GroupID + " integer, "
            + COLUMN_PRODUCT_Title + " text, "
            + COLUMN_PRODUCT_PaperCount + " integer, "
            + COLUMN_PRODUCT_CustomSize + " integer, "
            + COLUMN_PRODUCT_PrintColor + " integer, "
            + COLUMN_PRODUCT_StandardSize + " integer, "
            + COLUMN_PRODUCT_Binding + " integer, "
            + COLUMN_PRODUCT_Scale + " integer, "
            + COLUMN_PRODUCT_Folding + " integer, "
            + COLUMN_PRODUCT_Solvan + " integer, "
            + COLUMN_PRODUCT_MinQuantity + " integer, "
            + COLUMN_PRODUCT_PrintFaces + " integer, "
            + COLUMN_PRODUCT_Cards + " integer, "
            + COLUMN_PRODUCT_PVCCards + " integer, "
            + COLUMN_PRODUCT_Folding2 + " integer, "
            + COLUMN_PRODUCT_WBColor + " integer, "
            + COLUMN_PRODUCT_FullColor + " integer, "
            + COLUMN_PRODUCT_PrinterGroupID + " integer, "
            + COLUMN_PRODUCT_ProductTypeID + " integer, "
            + COLUMN_PRODUCT_Recommendations + " text, "
            + COLUMN_PRODUCT_Guiding + " text, "
            + COLUMN_PRODUCT_MainIMG + " text );";
    /**
     * ImageID is the key, and ProductID ties each image to a Products row; getAllProductImages
     * filters on that link.
     */
    private static final String DATABASE_CREATE_PRODUCT_IMAGES = "create table  if not exists "
            + TABLE_PRODUCT_IMAGES + "(" + COLUMN_PRODUCT_ImageID
            + " integer primary key, "
            + COLUMN_PRODUCT_ProductID + " integer, "
            + COLUMN_PRODUCT_ImageTypeID + " integer, "
            + COLUMN_PRODUCT_imgName + " text );";
    /**
     * The key column name TajlidID is written as a literal, while the title column reuses
     * COLUMN_PRODUCT_Title, so its name is Title as in Products. getAllTajlids sorts on it.
     */
    private static final String DATABASE_CREATE_TAJLID = "create table  if not exists "
            + TABLE_TAJLID + "(" + "TajlidID"
            + " integer primary key, "
            + COLUMN_PRODUCT_Title + " text);";

    /**
     * Width is text in this table but integer in ProductWidths. getProductSizes only joins Size
     * and Width into a label, so any string works here.
     */
    private static final String DATABASE_CREATE_PRODUCTSIZES = "create table  if not exists "
            + TABLE_PRODUCTSIZES + "(" + "ProductSizeID"
            + " integer primary key, "
            + "SizeID" + " integer, "
            + COLUMN_PRODUCT_ProductID + " integer, "
            + "Size" + " text, "
            + "Width" + " text);";

    /**
     * WidthID is the key. getProductWidths selects only Width and uses the same number as both the
     * spinner id and the title.
     */
    private static final String DATABASE_CREATE_PRODUCTWIDTHS = "create table  if not exists "
            + TABLE_PRODUCTWIDTHS + "(" + "WidthID"
            + " integer primary key, "
            + COLUMN_PRODUCT_ProductID + " integer, "
            + "Width" + " integer);";

    /**
     * The key column is spelled HeightId, with a lower-case d, and addProductHeight uses the same
     * spelling. Height is integer, and getProductsHeights uses it as both id and title.
     */
    private static final String DATABASE_CREATE_PRODUCTHEIGHTS = "create table  if not exists "
            + TABLE_PRODUCTHEIGHTS + "(" + "HeightId"
            + " integer primary key, "
            + COLUMN_PRODUCT_ProductID + " integer, "
            + "Height" + " integer);";

    /**
     * Both canSolvan and getProductMaterials read this table. CanSolvan is declared text, but
     * canSolvan reads it with getInt and compares the result to 1.
     */
    private static final String DATABASE_CREATE_PRODUCTMATERIALS = "create table  if not exists "
            + TABLE_PRODUCTMATERIALS + "(" + "ProductMaterialID"
            + " integer primary key, "
            + COLUMN_PRODUCT_ProductID + " integer, "
            + "MaterialID" + " integer, "
            + "Material" + " text, "
            + "CanSolvan" + " text);";
    /**
     * Card rows are keyed by CardID. getAllCards selects both columns with no filter or ordering.
     */
    private static final String DATABASE_CREATE_CARDS = "create table  if not exists "
            + TABLE_CARDS + "(" + COLUMN_CARD_ID
            + " integer primary key, "
            + COLUMN_CARD_NAME + " text);";
    /**
     * MaterialID is a separate column from the key RollupMaterialID. getAllRollupMaterial uses
     * MaterialID as the spinner id, while getRollupMaterials returns both.
     */
    private static final String DATABASE_CREATE_ROLLUP_MATERIALS = "create table  if not exists "
            + TABLE_ROLLUP_MATERIALS + "(" + "RollupMaterialID"
            + " integer primary key, "
            + "MaterialID" + " integer, "
            + "MaterialName" + " text, "
            + "typ" + " integer);";
    /**
     * RollupSizeID is both the key and the spinner id in getAllRollupSizes. The typ column is the
     * filter used by both rollup size readers.
     */
    private static final String DATABASE_CREATE_ROLLUP_SIZES = "create table  if not exists "
            + TABLE_ROLLUP_SIZES + "(" + "RollupSizeID"
            + " integer primary key, "
            + "RollupSizeName" + " text, "
            + "typ" + " integer);";
    /**
     * Same layout as RollupMaterials: a key, MaterialID, MaterialName and typ. getAllCardMaterials
     * takes its ids from MaterialID, not from CardMaterialID.
     */
    private static final String DATABASE_CREATE_CARD_MATERIALS = "create table  if not exists "
            + TABLE_CARD_MATERIALS + "(" + "CardMaterialID"
            + " integer primary key, "
            + "MaterialID" + " integer, "
            + "MaterialName" + " text, "
            + "typ" + " integer);";
    /**
     * SizeID, not the key BlockNoteSizeID, becomes the spinner id in getAllBlockNoteSizes.
     */
    private static final String DATABASE_CREATE_BLOCKNOTE_SIZES = "create table  if not exists "
            + TABLE_BLOCKNOTE_SIZES + "(" + "BlockNoteSizeID"
            + " integer primary key, "
            + "SizeID" + " integer, "
            + "SizeName" + " text);";

    /**
     * A null CursorFactory selects the default cursors. No database is opened until the first call
     * to getWritableDatabase.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, and after it
     * returns the helper records DATABASE_VERSION in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            // The statements run in this order and none of them refers to another table. If one
            // throws, the ones after it are skipped.
            db.execSQL(DATABASE_CREATE_MEMBERS);
            db.execSQL(DATABASE_CREATE_ORDERS);
            db.execSQL(DATABASE_CREATE_ORDER_DETAILS);
            db.execSQL(DATABASE_CREATE_MSGS);
            db.execSQL(DATABASE_CREATE_PRODUCTS);
            db.execSQL(DATABASE_CREATE_PRODUCT_IMAGES);
            db.execSQL(DATABASE_CREATE_TAJLID);
            db.execSQL(DATABASE_CREATE_PRODUCTSIZES);
            db.execSQL(DATABASE_CREATE_PRODUCTWIDTHS);
            db.execSQL(DATABASE_CREATE_PRODUCTHEIGHTS);
            db.execSQL(DATABASE_CREATE_PRODUCTMATERIALS);
            db.execSQL(DATABASE_CREATE_CARDS);
            db.execSQL(DATABASE_CREATE_ROLLUP_MATERIALS);
            db.execSQL(DATABASE_CREATE_ROLLUP_SIZES);
            db.execSQL(DATABASE_CREATE_CARD_MATERIALS);
            db.execSQL(DATABASE_CREATE_BLOCKNOTE_SIZES);


        } catch (Exception e) {
            // The error is only printed and onCreate returns normally, so any table whose
            // statement did not run is absent from the file.
            System.out.println("dbHnadler Error OnCreate: " + e.toString());
        }
    }

    /**
     * The helper calls this only when DATABASE_VERSION is higher than the number stored in the
     * file. Because the body is empty, an existing file keeps its current tables in that case.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored member. delAllMembers empties the table first, so after the insert
     * Members holds at most this one row, which getCurrentUser then returns. Exceptions inside are
     * caught and turned into false, so the throws clause appears only in the signature.
     */
    public boolean addMember(Member member) throws Exception {
        try {
            // only one member is kept locally
            delAllMembers();

            // delAllMembers already closed the connection it opened, so a fresh one is opened
            // here.
            SQLiteDatabase db = this.getWritableDatabase();

            // ContentValues are keyed by column name, so the put order (Credit before CoName) does
            // not need to match the table's column order.
            ContentValues values = new ContentValues();
            values.put(COLUMN_MEMBER_ID, member.MemberID);
            values.put(COLUMN_MEMBER_NAME, member.Name);
            values.put(COLUMN_MEMBER_MOBILE, member.Mobile);
            values.put(COLUMN_MEMBER_CREDIT, member.Credit);
            values.put(COLUMN_MEMBER_CONAME, member.CoName);
            values.put(COLUMN_MEMBER_PIC, member.Pic);

            // Inserting Row
            db.insert(TABLE_MEMBERS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            // true only means that no exception was thrown. SQLiteDatabase.insert reports its own
            // failures by returning -1, and this method does not check that value.
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Writes the text Credit on the row whose MemberID equals memberID. For example, memberID 7
     * and newCredit "150" produce the clause MemberID = 7 and store "150". If no row matches,
     * nothing changes and true is still returned.
     */
    public boolean updateMemberCredit(int memberID, String newCredit) throws Exception {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_MEMBER_CREDIT, newCredit);
            db.update(TABLE_MEMBERS, values, COLUMN_MEMBER_ID + " = " + memberID, null);
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Inserts one row keyed by RollupSizeID; an ID that already exists makes insert return -1
     * without throwing, so true is returned and the stored row stays. Exceptions are printed and
     * turned into false.
     */
    public boolean addRollupSize(RollupSize rollupSize) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("RollupSizeID", rollupSize.RollupSizeID);
            values.put("RollupSizeName", rollupSize.RollupSizeName);
            values.put("typ", rollupSize.typ);

            db.insert(TABLE_ROLLUP_SIZES, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            System.out.println("dbHnadler Error addRollupSize: " + ex.toString());
            return false;
        }
    }

    /**
     * Stores MaterialID and typ next to the key, and getRollupMaterials and getAllRollupMaterial
     * later filter these rows by typ.
     */
    public boolean addRollupMaterial(RollupMaterial rollupMaterial) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("RollupMaterialID", rollupMaterial.RollupMaterialID);
            values.put("MaterialID", rollupMaterial.MaterialID);
            values.put("MaterialName", rollupMaterial.MaterialName);
            values.put("typ", rollupMaterial.typ);

            db.insert(TABLE_ROLLUP_MATERIALS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            System.out.println("dbHnadler Error addRollupMaterial: " + ex.toString());
            return false;
        }
    }

    /**
     * True if any ProductMaterials row with this materialID has CanSolvan equal to 1, across all
     * products. Returns false when no row matches; a CanSolvan value that is null or not a number
     * counts as 0.
     */
    public boolean canSolvan(int materialID) {
        try {
            // materialID is an int, so the query text holds only digits. For example, 4 gives
            // SELECT CanSolvan FROM ProductMaterials Where MaterialID=4.
            String selectQuery = "SELECT  CanSolvan FROM " + TABLE_PRODUCTMATERIALS + " Where " + "MaterialID" + "=" + materialID;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // Starts false, and this is the result when the cursor has no rows.
            boolean canSolvan = false;
            // true if any product offers this material with solvent printing
            if (cursor.moveToFirst()) {
                // The loop keeps scanning after a match. Once the flag is set to true it never
                // goes back to false.
                do {
                    // A text value such as "1" reads as 1; a null or non-numeric one reads as 0.
                    if (cursor.getInt(0) == 1) {
                        canSolvan = true;
                    }

                } while (cursor.moveToNext());
            }

            db.close();
            // The flag and the ID are joined with no separator, so true for material 4 prints as
            // "CanSlovan Result: true4".
            System.out.println("CanSlovan Result: " + canSolvan + materialID);
            return canSolvan;
        } catch (Exception ex) {
            System.out.println("dbHnadler Error canSlovan: " + ex.toString());
            // An exception returns the same false as "no matching row", so callers cannot tell the
            // two apart.
            return false;
        }
    }

    /**
     * Card materials are inserted one row at a time under their CardMaterialID key. A failure
     * caught here is printed and returns false.
     */
    public boolean addCardMaterial(CardMaterial cardMaterial) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("CardMaterialID", cardMaterial.CardMaterialID);
            values.put("MaterialID", cardMaterial.MaterialID);
            values.put("MaterialName", cardMaterial.MaterialName);
            values.put("typ", cardMaterial.typ);

            db.insert(TABLE_CARD_MATERIALS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            System.out.println("dbHnadler Error addCardMaterial: " + ex.toString());
            return false;
        }
    }

    /**
     * SizeID and SizeName are stored beside the key. getAllBlockNoteSizes later uses SizeID as the
     * id and SizeName as the title.
     */
    public boolean addBlockNoteSize(BlockNoteSize blockNoteSize) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("BlockNoteSizeID", blockNoteSize.BlockNoteSizeID);
            values.put("SizeName", blockNoteSize.SizeName);
            values.put("SizeID", blockNoteSize.SizeID);

            db.insert(TABLE_BLOCKNOTE_SIZES, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            System.out.println("dbHnadler Error addBlockNoteSize: " + ex.toString());
            return false;
        }
    }

    /**
     * Reads the columns by position (RollupMaterialID 0, MaterialID 1, MaterialName 2, typ 3), as
     * they were created. There is no try block, so a null in an integer column makes
     * Integer.parseInt throw a NumberFormatException out of the method. No matching rows gives an
     * empty list, never null.
     */
    public ArrayList<RollupMaterial> getRollupMaterials(int typ) {
        ArrayList<RollupMaterial> rollupMaterials = new ArrayList<RollupMaterial>();
        String selectQuery = "SELECT  * FROM " + TABLE_ROLLUP_MATERIALS + " where typ=" + typ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RollupMaterial rollupMaterial = new RollupMaterial();
                rollupMaterial.RollupMaterialID = Integer.parseInt(cursor.getString(0));
                rollupMaterial.MaterialID = Integer.parseInt(cursor.getString(1));
                rollupMaterial.MaterialName = cursor.getString(2);
                rollupMaterial.typ = Integer.parseInt(cursor.getString(3));

                rollupMaterials.add(rollupMaterial);
            } while (cursor.moveToNext());
        }

        db.close();
        return rollupMaterials;
    }

    /**
     * Positions 0 to 2 are RollupSizeID, RollupSizeName and typ. Only rows whose typ equals the
     * argument are returned, in the order SQLite yields them, because there is no ORDER BY.
     */
    public ArrayList<RollupSize> getRollupSizes(int typ) {
        ArrayList<RollupSize> rollupSizes = new ArrayList<RollupSize>();
        String selectQuery = "SELECT  * FROM " + TABLE_ROLLUP_SIZES + " where typ=" + typ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RollupSize rollupSize = new RollupSize();
                rollupSize.RollupSizeID = Integer.parseInt(cursor.getString(0));
                rollupSize.RollupSizeName = cursor.getString(1);
                rollupSize.typ = Integer.parseInt(cursor.getString(2));

                rollupSizes.add(rollupSize);
            } while (cursor.moveToNext());
        }

        db.close();
        return rollupSizes;
    }

    /**
     * Same column layout and typ filter as getRollupMaterials, but on CardMaterials. It returns
     * full CardMaterial objects, where getAllCardMaterials returns spinner items.
     */
    public ArrayList<CardMaterial> getCardMaterials(int typ) {
        ArrayList<CardMaterial> cardMaterials = new ArrayList<CardMaterial>();
        String selectQuery = "SELECT  * FROM " + TABLE_CARD_MATERIALS + " where typ=" + typ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CardMaterial cardMaterial = new CardMaterial();
                cardMaterial.CardMaterialID = Integer.parseInt(cursor.getString(0));
                cardMaterial.MaterialID = Integer.parseInt(cursor.getString(1));
                cardMaterial.MaterialName = cursor.getString(2);
                cardMaterial.typ = Integer.parseInt(cursor.getString(3));

                cardMaterials.add(cardMaterial);
            } while (cursor.moveToNext());
        }

        db.close();
        return cardMaterials;
    }

    /**
     * No filter and no ORDER BY, so every block note size is returned in the order SQLite yields
     * them. An empty table gives an empty list.
     */
    public ArrayList<BlockNoteSize> getBlockNoteSizes() {
        ArrayList<BlockNoteSize> blockNoteSizes = new ArrayList<BlockNoteSize>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BLOCKNOTE_SIZES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                BlockNoteSize blockNoteSize = new BlockNoteSize();
                blockNoteSize.BlockNoteSizeID = Integer.parseInt(cursor.getString(0));
                blockNoteSize.SizeID = Integer.parseInt(cursor.getString(1));
                blockNoteSize.SizeName = cursor.getString(2);

                blockNoteSizes.add(blockNoteSize);
            } while (cursor.moveToNext());
        }

        db.close();
        return blockNoteSizes;
    }

    /**
     * MSGID is the primary key, so a message that is already stored is not inserted again, and the
     * method still returns true because the -1 from insert is not checked.
     */
    public boolean addMSG(MSG msg) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_MSG_ID, msg.MSGID);
            values.put(COLUMN_MSG_SUBJECT, msg.Subject);
            values.put(COLUMN_MSG_MSG, msg.MSG);
            values.put(COLUMN_MSG_MEDIAURL, msg.MediaURL);
            values.put(COLUMN_MSG_TYP, msg.Typ);
            values.put(COLUMN_MSG_ADDDATE, msg.AddDate);


            // Inserting Row
            db.insert(TABLE_MSGS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    /**
     * Each image row carries its ProductID, which is what getAllProductImages later filters on.
     */
    public boolean addProductImage(ProductImage productImage) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_PRODUCT_ImageID, productImage.ImageID);
            values.put(COLUMN_PRODUCT_ImageTypeID, productImage.ImageTypeID);
            values.put(COLUMN_PRODUCT_ProductID, productImage.ProductID);
            values.put(COLUMN_PRODUCT_imgName, productImage.imgName);

            db.insert(TABLE_PRODUCT_IMAGES, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // Adding new order
    public boolean addOrder(Order order) {
        // An OrderID that is already stored makes insert return -1 instead of throwing, so the
        // method returns true while the old row stays unchanged. checkOrderMainNotExist can be
        // called first to avoid that case.
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_ORDER_ID, order.OrderID);
            values.put(COLUMN_ORDER_CHANGE, order.Change);
            values.put(COLUMN_ORDER_CREDIT, order.Credit);
            values.put(COLUMN_ORDER_DATE, order.OrderDate);
            values.put(COLUMN_ORDER_TOTAL, order.Total);
            values.put(COLUMN_ORDER_QUANTITY, order.Quantity);
            values.put(COLUMN_ORDER_PAIDVALUE, order.PaidValue);
            values.put(COLUMN_ORDER_STATUS, order.Status);
            values.put(COLUMN_GENERAL_WILL_FINISHED_ON, order.WillFinishedON);
            values.put(COLUMN_ORDER_STATUS_ID, order.StatusID);

            // Inserting Row
            db.insert(TABLE_ORDERS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // Adding new order details row
    public boolean addOrderDetails(OrderDetails orderDetail) {
        // Every call adds a new row, because OrderDetails has no key. For example, calling it
        // twice with the same detail for order 12 leaves two identical rows, and
        // getAllOrdersDetails(12) then returns both.
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_ORDER_ID, orderDetail.OrderID);
            values.put(COLUMN_ORDER_DETAILS_DESC, orderDetail.Desc);
            values.put(COLUMN_ORDER_DETAILS_PRICE, orderDetail.Price);
            values.put(COLUMN_ORDER_DETAILS_Q, orderDetail.Q);
            values.put(COLUMN_ORDER_DETAILS_TOTAL, orderDetail.Total);
            values.put(COLUMN_ORDER_DETAILS_FINISHED, orderDetail.Finished);
            values.put(COLUMN_ORDER_DETAILS_RECEIVED, orderDetail.Received);
            values.put(COLUMN_GENERAL_WILL_FINISHED_ON, orderDetail.WillFinishedON);
            // Inserting Row

            db.insert(TABLE_ORDER_DETAILS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // Adding new product
    public boolean addProduct(Product product) {
        // All 23 columns are written, so the row can later be read back in full by getProductByID.
        // Field values for the integer columns are stored as integers and parsed back as such.
        try {


            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_PRODUCT_ID, product.ProductID);
            values.put(COLUMN_PRODUCT_GroupID, product.GroupID);
            values.put(COLUMN_PRODUCT_Title, product.Title);
            values.put(COLUMN_PRODUCT_PaperCount, product.PaperCount);
            values.put(COLUMN_PRODUCT_CustomSize, product.CustomSize);
            values.put(COLUMN_PRODUCT_PrintColor, product.PrintColor);
            values.put(COLUMN_PRODUCT_StandardSize, product.StandardSize);
            values.put(COLUMN_PRODUCT_Binding, product.Binding);
            values.put(COLUMN_PRODUCT_Scale, product.Scale);
            values.put(COLUMN_PRODUCT_Folding, product.Folding);
            values.put(COLUMN_PRODUCT_Solvan, product.Solvan);
            values.put(COLUMN_PRODUCT_MinQuantity, product.MinQuantity);
            values.put(COLUMN_PRODUCT_PrintFaces, product.PrintFaces);
            values.put(COLUMN_PRODUCT_Cards, product.Cards);
            values.put(COLUMN_PRODUCT_PVCCards, product.PVCCards);
            values.put(COLUMN_PRODUCT_Folding2, product.Folding2);
            values.put(COLUMN_PRODUCT_WBColor, product.WBColor);
            values.put(COLUMN_PRODUCT_FullColor, product.FullColor);
            values.put(COLUMN_PRODUCT_PrinterGroupID, product.PrinterGroupID);
            values.put(COLUMN_PRODUCT_ProductTypeID, product.ProductTypeID);
            values.put(COLUMN_PRODUCT_Recommendations, product.Recommendations);
            values.put(COLUMN_PRODUCT_Guiding, product.Guiding);
            values.put(COLUMN_PRODUCT_MainIMG, product.MainIMG);

            // Inserting Row
            db.insert(TABLE_PRODUCTS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Unlike most add methods, a failure here prints a stack trace before returning false.
     */
    public boolean addTajlid(Tajlid tajlid) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("TajlidID", tajlid.TajlidID);
            values.put(COLUMN_PRODUCT_Title, tajlid.Title);

            db.insert(TABLE_TAJLID, null, values);
            db.close(); // Closing database connection
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * ProductID links the size to its product. Size and Width are both stored as text and later
     * joined into a single label by getProductSizes.
     */
    public boolean addProductSize(ProductSize productSize) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ProductSizeID", productSize.ProductSizeID);
            values.put("SizeID", productSize.SizeID);
            values.put(COLUMN_PRODUCT_ProductID, productSize.ProductID);
            values.put("Size", productSize.Size);
            values.put("Width", productSize.Width);

            db.insert(TABLE_PRODUCTSIZES, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Width goes into an integer column, and getProductWidths parses it back with
     * Integer.parseInt.
     */
    public boolean addProductWidth(ProductWidth productWidth) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("WidthID", productWidth.WidthID);
            values.put(COLUMN_PRODUCT_ProductID, productWidth.ProductID);
            values.put("Width", productWidth.Width);

            db.insert(TABLE_PRODUCTWIDTHS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Exceptions are swallowed without printing and reported as false. A CardID that already
     * exists is rejected by insert with -1, and true is still returned.
     */
    public boolean addCard(Card card) {
        try {


            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_CARD_ID, card.CardID);
            values.put(COLUMN_CARD_NAME, card.CardName);

            db.insert(TABLE_CARDS, null, values);
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * HeightId is the key. delProductHeights can remove all heights of one product before new ones
     * are added.
     */
    public boolean addProductHeight(ProductHeight product) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("HeightId", product.HeightId);
            values.put(COLUMN_PRODUCT_ProductID, product.ProductID);
            values.put("Height", product.Height);

            db.insert(TABLE_PRODUCTHEIGHTS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * CanSolvan is stored as given into a text column, and canSolvan later reads it back with
     * getInt.
     */
    public boolean addProductMaterial(ProductMaterial productMaterial) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ProductMaterialID", productMaterial.ProductMaterialID);
            values.put(COLUMN_PRODUCT_ProductID, productMaterial.ProductID);
            values.put("MaterialID", productMaterial.MaterialID);
            values.put("Material", productMaterial.Material);
            values.put("CanSolvan", productMaterial.CanSolvan);

            db.insert(TABLE_PRODUCTMATERIALS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns null when Members is empty. If several rows exist, each one overwrites member in
     * turn, so the result is the last row the cursor yields; addMember normally keeps only one.
     */
    public Member getCurrentUser() {
        Member member = null;
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MEMBERS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // the last row wins
        if (cursor.moveToFirst()) {
            do {
                member = new Member();
                member.MemberID = Integer.parseInt(cursor.getString(0));
                member.Name = cursor.getString(1);
                member.Mobile = cursor.getString(2);
                member.CoName = cursor.getString(3);
                member.Credit = cursor.getString(4);
                member.Pic = cursor.getString(5);

            } while (cursor.moveToNext());
        }

        db.close();
        return member;
    }

    /**
     * OrderID is the primary key, so at most one row matches, and the loop body runs once at most.
     * The result is null when no order has that ID.
     */
    public Order getOrderByID(int orderID) {
        Order order = null;
        String selectQuery = "SELECT  * FROM " + TABLE_ORDERS + " where " + COLUMN_ORDER_ID + " = " + orderID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                order = new Order();
                // Indices 0 to 9 follow DATABASE_CREATE_ORDERS. Quantity and StatusID go through
                // Integer.parseInt, so a null in either of them throws NumberFormatException.
                order.OrderID = Integer.parseInt(cursor.getString(0));
                order.Quantity = Integer.parseInt(cursor.getString(1));
                order.Total = cursor.getString(2);
                order.PaidValue = cursor.getString(3);
                order.Credit = cursor.getString(4);
                order.Change = cursor.getString(5);
                order.Status = cursor.getString(6);
                order.OrderDate = cursor.getString(7);
                order.WillFinishedON = cursor.getString(8);
                order.StatusID = Integer.parseInt(cursor.getString(9));

            } while (cursor.moveToNext());
        }

        db.close();
        return order;
    }

    /**
     * MSGID is the key, so the result is one MSG, or null when none matches. Typ is parsed from
     * column 3 and must not be null.
     */
    public MSG getMSGByID(int msgID) {
        MSG msg = null;
        String selectQuery = "SELECT  * FROM " + TABLE_MSGS + " where " + COLUMN_MSG_ID + " = " + msgID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                msg = new MSG();
                msg.MSGID = Integer.parseInt(cursor.getString(0));
                msg.Subject = cursor.getString(1);
                msg.MSG = cursor.getString(2);
                msg.Typ = Integer.parseInt(cursor.getString(3));
                msg.MediaURL = cursor.getString(4);
                msg.AddDate = cursor.getString(5);

            } while (cursor.moveToNext());
        }

        db.close();
        return msg;
    }

    /**
     * The parameter is matched against ProductID, the primary key, so at most one product is
     * returned. Returns null if none matches.
     */
    public Product getProductByID(int productID) {
        Product product = null;
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " where " + COLUMN_PRODUCT_ProductID + " = " + productID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                product = new Product();
                // Indices 0 to 22 follow DATABASE_CREATE_PRODUCTS. Every integer column is parsed,
                // so a single null among them throws NumberFormatException out of the method
                // before it returns.
                product.ProductID = Integer.parseInt(cursor.getString(0));
                product.GroupID = Integer.parseInt(cursor.getString(1));
                product.Title = cursor.getString(2);
                product.PaperCount = Integer.parseInt(cursor.getString(3));
                product.CustomSize = Integer.parseInt(cursor.getString(4));
                product.PrintColor = Integer.parseInt(cursor.getString(5));
                product.StandardSize = Integer.parseInt(cursor.getString(6));
                product.Binding = Integer.parseInt(cursor.getString(7));
                product.Scale = Integer.parseInt(cursor.getString(8));
                product.Folding = Integer.parseInt(cursor.getString(9));
                product.Solvan = Integer.parseInt(cursor.getString(10));
                product.MinQuantity = Integer.parseInt(cursor.getString(11));
                product.PrintFaces = Integer.parseInt(cursor.getString(12));
                product.Cards = Integer.parseInt(cursor.getString(13));
                product.PVCCards = Integer.parseInt(cursor.getString(14));
                product.Folding2 = Integer.parseInt(cursor.getString(15));
                product.WBColor = Integer.parseInt(cursor.getString(16));
                product.FullColor = Integer.parseInt(cursor.getString(17));
                product.PrinterGroupID = Integer.parseInt(cursor.getString(18));
                product.ProductTypeID = Integer.parseInt(cursor.getString(19));
                product.Recommendations = cursor.getString(20);
                product.Guiding = cursor.getString(21);
                product.MainIMG = cursor.getString(22);
            } while (cursor.moveToNext());
        }

        db.close();
        return product;
    }

    /**
     * Returns every image row whose ProductID matches, in no set order. An unknown product gives
     * an empty list.
     */
    public ArrayList<ProductImage> getAllProductImages(int productID) {
        ArrayList<ProductImage> productImages = new ArrayList<ProductImage>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCT_IMAGES + " Where " + " ProductID=" + productID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ProductImage productImage = new ProductImage();
                productImage.ImageID = Integer.parseInt(cursor.getString(0));
                productImage.ProductID = Integer.parseInt(cursor.getString(1));
                productImage.ImageTypeID = Integer.parseInt(cursor.getString(2));
                productImage.imgName = cursor.getString(3);

                productImages.add(productImage);
            } while (cursor.moveToNext());
        }

        db.close();
        return productImages;
    }

    /**
     * Selects all columns but fills only ProductID, GroupID, Title and MainIMG (index 22), so the
     * other Product fields keep their defaults. Rows are sorted by Title.
     */
    public ArrayList<Product> getAllProductsByGroup(int groupID) {
        ArrayList<Product> products = new ArrayList<Product>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUCTS + " Where " + COLUMN_PRODUCT_GroupID + "=" + groupID + " ORDER BY Title";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.ProductID = Integer.parseInt(cursor.getString(0));
                product.GroupID = Integer.parseInt(cursor.getString(1));
                product.Title = cursor.getString(2);
                product.MainIMG = cursor.getString(22);

                products.add(product);
            } while (cursor.moveToNext());
        }

        db.close();
        return products;
    }

    /**
     * Sorted by MSGID descending, so a table with IDs 3, 8 and 5 comes back as 8, 5, 3.
     */
    public ArrayList<MSG> getAllMSGS() {
        ArrayList<MSG> msgs = new ArrayList<MSG>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MSGS + " ORDER BY " + COLUMN_MSG_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MSG msg = new MSG();
                msg.MSGID = Integer.parseInt(cursor.getString(0));
                msg.Subject = cursor.getString(1);
                msg.MSG = cursor.getString(2);
                msg.Typ = Integer.parseInt(cursor.getString(3));
                msg.MediaURL = cursor.getString(4);
                msg.AddDate = cursor.getString(5);

                msgs.add(msg);
            } while (cursor.moveToNext());
        }

        db.close();
        return msgs;
    }

    /**
     * Returns true when no Orders row has this ID. An exception returns false, the same answer as
     * for an existing order, so a caller that inserts only on true skips the insert in that case.
     */
    public boolean checkOrderMainNotExist(int orderID) {
        try {
            String selectQuery = "SELECT  * From " + TABLE_ORDERS + " Where " + COLUMN_ORDER_ID + "=" + orderID;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            boolean result = true;
            if (cursor.moveToFirst()) {
                result = false;
            }

            db.close();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same pattern as checkOrderMainNotExist, but on OrderDetails. It returns false as soon as at
     * least one detail row for the order exists, however many there are.
     */
    public boolean checkOrderDetailsNotExist(int orderID) {
        try {
            String selectQuery = "SELECT  * From " + TABLE_ORDER_DETAILS + " Where " + COLUMN_ORDER_ID + "=" + orderID;

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            boolean result = true;
            if (cursor.moveToFirst()) {
                result = false;
            }

            db.close();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sorted by OrderID descending. Each row is read with the same index layout as getOrderByID.
     */
    public ArrayList<Order> getAllOrders() {
        ArrayList<Order> orders = new ArrayList<Order>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ORDERS + " ORDER BY " + COLUMN_ORDER_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Order order = new Order();
                order.OrderID = Integer.parseInt(cursor.getString(0));
                order.Quantity = Integer.parseInt(cursor.getString(1));
                order.Total = cursor.getString(2);
                order.PaidValue = cursor.getString(3);
                order.Credit = cursor.getString(4);
                order.Change = cursor.getString(5);
                order.Status = cursor.getString(6);
                order.OrderDate = cursor.getString(7);
                order.WillFinishedON = cursor.getString(8);
                order.StatusID = Integer.parseInt(cursor.getString(9));

                // Add order to list
                orders.add(order);
            } while (cursor.moveToNext());
        }

        // return order list
        db.close();
        return orders;
    }

    /**
     * Returns every detail row of the order, duplicates included, read by position 0 to 7 as
     * created. Q is the only integer besides OrderID that is parsed.
     */
    public ArrayList<OrderDetails> getAllOrdersDetails(int orderID) {
        ArrayList<OrderDetails> orderDetails = new ArrayList<OrderDetails>();
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER_DETAILS + " where " + COLUMN_ORDER_ID + " = " + orderID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                OrderDetails details = new OrderDetails();
                details.OrderID = Integer.parseInt(cursor.getString(0));
                details.Q = Integer.parseInt(cursor.getString(1));
                details.Desc = cursor.getString(2);
                details.Price = cursor.getString(3);
                details.Total = cursor.getString(4);
                details.Finished = cursor.getString(5);
                details.Received = cursor.getString(6);
                details.WillFinishedON = cursor.getString(7);
                // Add details to list
                orderDetails.add(details);
            } while (cursor.moveToNext());
        }

        db.close();
        return orderDetails;
    }

    /**
     * Selects only three columns, so indices 0 to 2 here refer to this SELECT list, not to the
     * table layout. Sorted by Title, like getAllProductsByGroup.
     */
    public ArrayList<DropDownItem> getAllProducts(int groupID) {
        ArrayList<DropDownItem> products = new ArrayList<DropDownItem>();
        String selectQuery = "SELECT  " + COLUMN_PRODUCT_ProductID + "," + COLUMN_PRODUCT_Title + "," + COLUMN_PRODUCT_MainIMG + " FROM " + TABLE_PRODUCTS + " Where " + COLUMN_PRODUCT_GroupID + "=" + groupID + " ORDER BY Title";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DropDownItem product = new DropDownItem();
                product.ID = Integer.parseInt(cursor.getString(0));
                product.Name = cursor.getString(1);
                product.MainIMG = cursor.getString(2);
                products.add(product);
            } while (cursor.moveToNext());
        }

        db.close();
        return products;
    }

    /**
     * Explicit column list, so index 0 is TajlidID and index 1 is Title whatever the table layout.
     * Sorted by Title.
     */
    public ArrayList<SpinnerNavItem> getAllTajlids() {
        ArrayList<SpinnerNavItem> tajlids = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT TajlidID,Title FROM " + TABLE_TAJLID + " ORDER BY Title";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1));
                tajlids.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return tajlids;
    }

    /**
     * The item id is MaterialID, not the CardMaterialID key, so two rows with the same MaterialID
     * under one typ give two items with equal ids.
     */
    public ArrayList<SpinnerNavItem> getAllCardMaterials(int typ) {
        ArrayList<SpinnerNavItem> cardMaterials = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT MaterialID,MaterialName FROM CardMaterials where typ = " + typ + " ORDER BY MaterialName";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1));
                cardMaterials.add(item);
                // printf adds no line break, so the names of all rows are printed run together on
                // one line.
                System.out.printf("%s", cursor.getString(1));
            } while (cursor.moveToNext());
        }

        db.close();
        return cardMaterials;
    }

    /**
     * Like getAllCardMaterials, but on RollupMaterials. The ids are MaterialID values, and the
     * rows are sorted by MaterialName.
     */
    public ArrayList<SpinnerNavItem> getAllRollupMaterial(int typ) {
        ArrayList<SpinnerNavItem> rollupMaterials = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT MaterialID,MaterialName FROM RollupMaterials where typ=" + typ + " ORDER BY MaterialName";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1));
                rollupMaterials.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return rollupMaterials;
    }

    /**
     * Ids come from SizeID and titles from SizeName. There is no ORDER BY, so the rows come back
     * in the order SQLite yields them.
     */
    public ArrayList<SpinnerNavItem> getAllBlockNoteSizes() {
        ArrayList<SpinnerNavItem> blockNoteSizes = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT SizeID,SizeName FROM BlockNoteSizes";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1));
                blockNoteSizes.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return blockNoteSizes;
    }

    /**
     * The item id is the RollupSizeID key itself, and only rows of the given typ are returned,
     * without sorting.
     */
    public ArrayList<SpinnerNavItem> getAllRollupSizes(int typ) {
        ArrayList<SpinnerNavItem> rollupSizes = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT RollupSizeID,RollupSizeName FROM RollupSizes where typ=" + typ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1));

                rollupSizes.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return rollupSizes;
    }

    /**
     * The title joins Size and the text Width. For example, Size "A4" and Width "210" give "A4 --
     * (210)". A null Width appears as the word null through string concatenation.
     */
    public ArrayList<SpinnerNavItem> getProductSizes(int productID) {
        ArrayList<SpinnerNavItem> sizes = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT  " + "SizeID" + "," + "Size" + "," + "Width" + " FROM " + TABLE_PRODUCTSIZES + " Where " + COLUMN_PRODUCT_ProductID + "=" + productID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1) + " -- (" + cursor.getString(2) + ")");
                sizes.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return sizes;
    }

    /**
     * The one Width column serves as both id and title. For example, a stored 120 gives id 120 and
     * title "120", and equal widths give duplicate items.
     */
    public ArrayList<SpinnerNavItem> getProductWidths(int productID) {
        ArrayList<SpinnerNavItem> widths = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT  " + "Width" + " FROM " + TABLE_PRODUCTWIDTHS + " Where " + COLUMN_PRODUCT_ProductID + "=" + productID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(0));
                widths.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return widths;
    }

    /**
     * Same pattern as getProductWidths, applied to ProductsHeights. The parsed Height becomes the
     * id and its text becomes the title.
     */
    public ArrayList<SpinnerNavItem> getProductsHeights(int productID) {
        ArrayList<SpinnerNavItem> heights = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT  " + "Height" + " FROM " + TABLE_PRODUCTHEIGHTS + " Where " + COLUMN_PRODUCT_ProductID + "=" + productID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(0));
                heights.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return heights;
    }

    /**
     * The ids are MaterialID values, the same numbers canSolvan accepts, and the titles are the
     * Material names.
     */
    public ArrayList<SpinnerNavItem> getProductMaterials(int productID) {
        ArrayList<SpinnerNavItem> materials = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT  MaterialID,Material FROM " + TABLE_PRODUCTMATERIALS + " Where " + COLUMN_PRODUCT_ProductID + "=" + productID;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem item = new SpinnerNavItem();
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setTitle(cursor.getString(1));
                materials.add(item);
            } while (cursor.moveToNext());
        }

        db.close();
        return materials;
    }

    /**
     * No filter or ORDER BY: every card is returned as an id and name pair.
     */
    public ArrayList<SpinnerNavItem> getAllCards() {
        ArrayList<SpinnerNavItem> cards = new ArrayList<SpinnerNavItem>();
        String selectQuery = "SELECT  " + COLUMN_CARD_ID + "," + COLUMN_CARD_NAME + " FROM " + TABLE_CARDS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SpinnerNavItem card = new SpinnerNavItem();
                card.setId(Integer.parseInt(cursor.getString(0)));
                card.setTitle(cursor.getString(1));

                cards.add(card);
            } while (cursor.moveToNext());
        }

        db.close();
        return cards;
    }

    /**
     * Runs the same statement as delAllMembers. Neither has a try block, so an SQL error
     * propagates to the caller; otherwise both return true.
     */
    public boolean delMembers() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Members");
        db.close();
        return true;
    }

    /**
     * Every delete method below follows one shape: open the database, run a single statement,
     * close it, and return true. None of them catches exceptions.
     */
    public boolean delAllMSGS() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From MSGS");
        db.close();
        return true;
    }

    public boolean delAllProductImages() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From ProductImages");
        db.close();
        return true;
    }

    public boolean delAllCards() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Cards");
        db.close();
        return true;
    }

    public boolean delAllOrders() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Orders");
        db.close();
        return true;
    }

    public boolean delAllOrdersDetails() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From OrderDetails");
        db.close();
        return true;
    }

    /**
     * Removes every detail row of one order. This is the way to replace an order's details, since
     * addOrderDetails keeps adding rows.
     */
    public boolean delOrderDetails(int orderID) {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From OrderDetails Where OrderID = " + orderID);
        db.close();
        return true;
    }

    public boolean delAllProducts() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Products");
        db.close();
        return true;
    }

    public boolean delAllTajlid() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Tajlid");
        db.close();
        return true;
    }

    public boolean delAllProductSizes() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From ProductSizes");
        db.close();
        return true;
    }

    public boolean delAllProductWidths() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From ProductWidths");
        db.close();
        return true;
    }

    public boolean delAllProductsHeights() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From ProductsHeights");
        db.close();
        return true;
    }

    /**
     * Clears the heights of a single product and leaves the heights of other products in place.
     */
    public boolean delProductHeights(int productID) {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From ProductsHeights where ProductID=" + productID);
        db.close();
        return true;
    }

    /**
     * addMember calls this before inserting, which is what keeps Members at one row.
     */
    public boolean delAllMembers() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From Members");
        db.close();
        return true;
    }

    public boolean delAllProductMaterials() {
        // delete multiple rows
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete From ProductMaterials");
        db.close();
        return true;
    }

}
