/*
 * Runs a two-step order form for one product. onCreate loads the product and its option lists from
 * the local DatabaseHandler and shows only the controls that product type uses. btnNext validates
 * the choices, turns them into the shared numeric fields and posts them as JSON to the cost
 * service; an approved cost swaps the details panel for the upload panel. btnUpload picks a file
 * through onActivityResult, which reveals btnFinish, and btnFinish starts PostDataAsyncTask. That
 * task posts the same fields with the file as multipart form data, stores the returned order
 * through DatabaseManager and returns to MainActivity, so the save sends whatever the last press
 * of btnNext computed.
 */
package com.taldevan.android.artfriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldevan.android.artfriend.adapter.SpinnerNavAdapter;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.entity.Product;
import com.taldevan.android.artfriend.entity.SpinnerNavItem;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.managers.RequestsManager;
import com.taldevan.android.artfriend.util.ApplicationConstants;
import com.taldevan.android.artfriend.util.ApplicationCustomException;
import com.taldevan.android.artfriend.util.ConnectionDetector;
import com.taldevan.android.artfriend.util.MaterialSpinner;
import com.taldevan.android.artfriend.util.Utils;
import com.taldevan.android.artfriend.view.FloatLabeledEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The many package-private fields hold the form's state between steps. onCreate sets the product
 * flags, btnNext fills the order values, onActivityResult records the picked file, and
 * PostDataAsyncTask reads all of them from its background thread.
 */
public class AddOrderActivity extends AppCompatActivity {
    /**
     * Reused for every spinner: each setup step builds a fresh SpinnerNavAdapter into this one
     * field before attaching it, so it only ever refers to the adapter built last.
     */
    SpinnerNavAdapter ddlAdapter;
    MaterialSpinner ddlMatrial,ddlCards,ddlCardQ,ddlSize,ddlHeight,ddlWidth,ddlBinding,ddlSlovan,ddlCut,ddlPrintScal,ddlFolding,ddlFolding2,ddlFoldingForFolder,ddlPockets,ddlBlockNoteColor;
    RadioButton rbBlack,rbColors,rbOneFace,rbDoubleFace;
    LinearLayout dvMain,dvOrderDetails,dvSize,CS,dvPrintColors,dvPrintFaces,dvQTitle,dvUploadFile,dvCost;
    FloatLabeledEditText txtQ,txtCopyCount,txtNotes;
    TextView lblCost,lblCredit,lblChange,lblCostTitle,lblCreditTitle,lblChangeTitle,lblQ;
    Button btnNext,btnBack,btnFinish,btnUpload;
    private static final int STORAGE_PERMISSION_CODE = 123;
    DatabaseHandler dbHandler;
    Member currentUser;
    ConnectionDetector cd;
    ProgressDialog progressDialog;
    DatabaseManager dbManager;
    /**
     * Static, so it is shared by every instance of this activity. onCreate replaces it each time
     * with one built on the application context, and ConfigBackgroundOperation uses it to ask for
     * product heights.
     */
    private static RequestsManager requestsManager;
    /**
     * Set only inside ConfigBackgroundOperation.doInBackground and read in its onPostExecute to
     * decide whether to report a failure; nothing in this class sets it back to null.
     */
    private Exception exception = null;
    /**
     * uri and mime describe the file picked last in onActivityResult; PostDataAsyncTask reads
     * both, mime to choose the upload address and uri to read a PDF's bytes. OrderID stays 0 until
     * a save response carries an order number, and onPostExecute uses that to tell a saved order
     * from a failed one.
     */
    String mime = null,PdfNameHolder, PdfPathHolder, PdfID ;Uri uri;private Uri filePath;private int PICK_IMAGE_REQUEST = 1;ImageView ivSelectedimg;ViewGroup.LayoutParams layoutParams;long OrderID = 0;
    /**
     * Filled from the picked file's name in onActivityResult.
     */
    String uploadedFileName = null; StringTokenizer tokens = null;
    String first = null; String file_1 = null;

    public int PDF_REQ_CODE = 1;// pdf request code

    /**
     * Set in onCreate from the product type, where 2 sets isCards and 3 sets isPVCCards. Both
     * flags are sent with the cost and save requests and switch on the card checks in btnNext.
     * strEntity holds the last JSON body built by btnNext or btnFinish.
     */
    boolean isCards = false, isPVCCards = false;StringEntity strEntity = null;
    /**
     * Values btnNext computes and PostDataAsyncTask sends. They are fields rather than locals so
     * the later background save sends the same numbers that were priced. MinQuantity comes from
     * the product and stays 1 when no product is found.
     */
    int ProductTypeID = 0,ProductID = 0,MinQuantity = 1, CardTypeID = 0,CardCutID = 0,Height = 0,Width = 0,MaterialID = 0,SizeID=0,RollupSizeID = 0,BlockNoteColorID = 0,Q = 0,NewQ = 0,CopyCount = 0,TotalPaperCount = 0,CoverCount = 0,OfferId = 0,OfferType = 0;
    /**
     * Copied from the Product in onCreate; a value of 1 means the product offers that option,
     * which decides whether its control is shown.
     */
    int isBinding = 0,isCustomSize = 0,isScale = 0,isFolding = 0,isFolding2 = 0,isSolvan = 0,isPrintFaces = 0,isWBColor = 0,isFullColor = 0;
    /**
     * Starting values for a hidden or unchosen control: colour 2, print face 1, Folding2ID 1.
     * btnNext overwrites ColorID, PrintColor, SlovanID, FoldingID, Folding2ID and PrintFaceID on
     * every press that passes validation.
     */
    int ColorID = 2,PrintColor = 2,SlovanID= 0,BindingID= 0,BindingDirID = 1,FoldingID= 0,Folding2ID= 1,PrintFaceID= 1;
    double FoldingCost = 0.0,Price = 0.0,PrintCost = 0.0,SolvanCost = 0.0,CoverCost = 0.0,BindingCost = 0.0,Total = 0.0,ActualCustomSize = 0.0,DoubleFace = 0.0;
    /**
     * Sizetxt carries a size label, a custom "(HxW)" text or a folder's pocket side. selectedIMG
     * and selectedFile record that a picture or a PDF has been picked, and btnFinish refuses to
     * save while both are null.
     */
    String strScale= null,Sizetxt= null,OrderDetailsDesc= null,OrderDetailsDescForPrint= null;Bitmap selectedIMG = null; File selectedFile = null;
    String NewFileName = null;

    //record data
    private ArrayList<SpinnerNavItem> ddlListMatrial = new ArrayList<SpinnerNavItem>();
    /**
     * Each list backs the spinner of the same kind, ddlListMatrial included. A MaterialSpinner
     * here treats position 0 as its placeholder, so the item chosen at position p is read from
     * index p - 1 throughout this class.
     */
    private ArrayList<SpinnerNavItem> ddlListTajlid = new ArrayList<SpinnerNavItem>();
    private ArrayList<SpinnerNavItem> ddlListSize= new ArrayList<SpinnerNavItem>();
    private ArrayList<SpinnerNavItem> ddlListWidth = new ArrayList<SpinnerNavItem>();
    private ArrayList<SpinnerNavItem> ddlListHeight = new ArrayList<SpinnerNavItem>();

    /**
     * Sets up the form for the product named by the ProductID extra. All option lists come from
     * the local database, and the product's flags and type decide which controls are shown and
     * which are preset. Every button listener is attached only when that product exists locally.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window's layout direction to right-to-left on API 17 and later; older devices
        // keep the default direction.
        this.forceRTLIfSupported();
        setContentView(R.layout.activity_add_order);
        //Set the toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set the font to the views
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/DroidKufi-Bold.ttf");
        Typeface tfr = Typeface.createFromAsset(getAssets(),"fonts/DroidKufi-Regular.ttf");

        ivSelectedimg = (ImageView)findViewById(R.id.ivSelectedimg);
        dvMain = (LinearLayout)findViewById(R.id.dvMain);
        dvOrderDetails = (LinearLayout)findViewById(R.id.dvOrderDetails);
        dvSize = (LinearLayout)findViewById(R.id.dvSize);
        CS = (LinearLayout)findViewById(R.id.CS);
        dvPrintColors = (LinearLayout)findViewById(R.id.dvPrintColors);
        dvPrintFaces = (LinearLayout)findViewById(R.id.dvPrintFaces);
        dvQTitle = (LinearLayout)findViewById(R.id.dvQTitle);
        dvUploadFile = (LinearLayout)findViewById(R.id.dvUploadFile);
        dvCost = (LinearLayout)findViewById(R.id.dvCost);
        ddlBlockNoteColor = (MaterialSpinner)findViewById(R.id.ddlBlockNoteColor);
        ddlMatrial = (MaterialSpinner)findViewById(R.id.ddlMatrial);
        ddlCards = (MaterialSpinner)findViewById(R.id.ddlCards);
        ddlSize = (MaterialSpinner)findViewById(R.id.ddlSize);
        ddlHeight = (MaterialSpinner)findViewById(R.id.ddlHeight);
        ddlWidth = (MaterialSpinner)findViewById(R.id.ddlWidth);
        ddlBinding = (MaterialSpinner)findViewById(R.id.ddlBinding);
        ddlPockets = (MaterialSpinner)findViewById(R.id.ddlPockets);
        ddlSlovan= (MaterialSpinner)findViewById(R.id.ddlSlovan );
        ddlCut= (MaterialSpinner)findViewById(R.id.ddlCut );
        ddlPrintScal = (MaterialSpinner)findViewById(R.id.ddlPrintScal);
        ddlFolding = (MaterialSpinner)findViewById(R.id.ddlFolding);
        ddlFolding2 = (MaterialSpinner)findViewById(R.id.ddlFolding2);
        ddlFoldingForFolder=(MaterialSpinner)findViewById(R.id.ddlFoldingForFolder);
        ddlCardQ = (MaterialSpinner)findViewById(R.id.ddlCardQ);
        rbBlack = (RadioButton)findViewById(R.id.rbBlack);
        rbColors = (RadioButton)findViewById(R.id.rbColors);
        rbOneFace = (RadioButton)findViewById(R.id.rbOneFace);
        rbDoubleFace = (RadioButton)findViewById(R.id.rbDoubleFace);
        btnNext = (Button)findViewById(R.id.btnNext);
        btnBack = (Button)findViewById(R.id.btnBack);
        btnFinish = (Button)findViewById(R.id.btnFinish);
        btnUpload=(Button)findViewById(R.id.btnUpload);
        lblCost = (TextView)findViewById(R.id.lblCost);
        lblCredit = (TextView)findViewById(R.id.lblCredit);
        lblChange = (TextView)findViewById(R.id.lblChange);
        lblCostTitle = (TextView)findViewById(R.id.lblCostTitle);
        lblCreditTitle = (TextView)findViewById(R.id.lblCreditTitle);
        lblChangeTitle = (TextView)findViewById(R.id.lblChangeTitle);
        txtQ = (FloatLabeledEditText)findViewById(R.id.txtQ);
        txtCopyCount = (FloatLabeledEditText)findViewById(R.id.txtCopyCount);
        txtNotes = (FloatLabeledEditText)findViewById(R.id.txtNotes);

        // The regular Kufi face goes on most spinners, the radio buttons, the buttons and the cost
        // titles. ddlSize, ddlHeight, ddlWidth, ddlFolding2, ddlFoldingForFolder and ddlCardQ keep
        // the font from the layout.
        ddlMatrial.setTypeface(tfr);
        ddlBlockNoteColor.setTypeface(tfr);
        ddlPockets.setTypeface(tfr);
        ddlCards.setTypeface(tfr);
        ddlBinding.setTypeface(tfr);
        ddlSlovan.setTypeface(tfr);
        ddlCut.setTypeface(tfr);
        ddlPrintScal.setTypeface(tfr);
        ddlFolding.setTypeface(tfr);
        rbBlack.setTypeface(tfr);
        rbColors.setTypeface(tfr);
        rbOneFace.setTypeface(tfr);
        rbDoubleFace.setTypeface(tfr);
        btnNext.setTypeface(tfr);
        btnBack.setTypeface(tfr);
        btnFinish.setTypeface(tfr);
        btnUpload .setTypeface(tfr);
        lblCostTitle.setTypeface(tfr);
        lblCreditTitle.setTypeface(tfr);
        lblChangeTitle.setTypeface(tfr);

        // cd is the network check btnNext makes before any cost request; dbManager is the store
        // PostDataAsyncTask writes saved orders to.
        cd=new ConnectionDetector(getApplicationContext());
        dbManager = DatabaseManager.getInstance(getApplicationContext());

        //Get the parameters
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("ProductID"))
            ProductID = Integer.parseInt(getIntent().getStringExtra("ProductID"));
        // By here ProductID holds the ProductID extra as an int, or 0 when the intent has no such
        // key. getStringExtra reads only a String extra, and parseInt throws for text that is not
        // a whole number.
        dbHandler = new DatabaseHandler(getApplicationContext());


        // currentUser supplies MemberID to both the cost and the save request, so it has to be
        // present by the time either button is pressed.
        currentUser = dbHandler.getCurrentUser();
        requestsManager = new RequestsManager(getApplicationContext());

        // The numeric ID is only a placeholder title. It is replaced by the product's title when
        // the local lookup finds the product, and the rest of the setup, including every button
        // listener, runs only in that case.
        getSupportActionBar().setTitle(ProductID + "");
        if(ProductID > 0)
        {
            Product p = dbHandler.getProductByID(ProductID);
            if(p != null)
            {

                getSupportActionBar().setTitle(p.Title);

                //Take the Bindings and Slovan
                ddlListTajlid = dbHandler.getAllTajlids();
                // Binding choices are loaded for every product, though ddlBinding is only shown
                // for untyped products whose Binding flag is 1. ddlListMatrial is still empty at
                // this point, so toArray returns a new array sized to the binding list.
                SpinnerNavItem[] arrTajlid = ddlListTajlid.toArray(new SpinnerNavItem[ddlListMatrial.size()]);
                ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                        android.R.layout.simple_spinner_item, arrTajlid);
                ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ddlBinding.setAdapter(ddlAdapter);

                // Copy count starts visible at 1. Typed products hide it below but keep the text,
                // so for them btnNext parses CopyCount as 1 and passes its copy-count check.
                txtCopyCount.setVisibility(View.VISIBLE);
                txtCopyCount.setText("1");

                // These flags drive the visibility choices below and the later checks in btnNext;
                // isBinding is copied but the binding choice reads p.Binding directly.
                ProductTypeID = p.ProductTypeID;
                MinQuantity = p.MinQuantity;
                isBinding = p.Binding;
                isCustomSize = p.CustomSize;
                isScale = p.Scale;
                isFolding = p.Folding;
                isFolding2 = p.Folding2;
                isSolvan = p.Solvan;
                isPrintFaces = p.PrintFaces;
                isWBColor = p.WBColor;
                isFullColor = p.FullColor;

                // Each card selection first forces one print face and hides the cut and print-face
                // controls. Any position other than 2, the placeholder 0 included, shows both
                // again; position 2 keeps them hidden with one face forced.
                ddlCards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        dvPrintFaces.setVisibility(View.GONE);
                        rbDoubleFace.setChecked(false);
                        rbOneFace.setChecked(true);
                        ddlCut.setVisibility(View.GONE);
                        if(i > -1){
                            if(i != 2)
                            {
                                ddlCut.setVisibility(View.VISIBLE);
                                dvPrintFaces.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                rbDoubleFace.setChecked(false);
                                rbOneFace.setChecked(true);
                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        dvPrintFaces.setVisibility(View.GONE);
                        rbDoubleFace.setChecked(false);
                        rbOneFace.setChecked(true);
                    }
                });

                // Block-note paper choice: the placeholder at position 0 hides the print-face
                // choice and forces one face, while any later position lets the user choose the
                // faces.
                ddlBlockNoteColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i > -1)
                            if(i == 0)
                            {
                                dvPrintFaces.setVisibility(View.GONE);
                                rbDoubleFace.setChecked(false);
                                rbOneFace.setChecked(true);
                            }
                            else
                                dvPrintFaces.setVisibility(View.VISIBLE);
                        else
                        {
                            dvPrintFaces.setVisibility(View.GONE);
                            rbDoubleFace.setChecked(false);
                            rbOneFace.setChecked(true);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        dvPrintFaces.setVisibility(View.GONE);
                        rbDoubleFace.setChecked(false);
                        rbOneFace.setChecked(true);
                    }
                });


                // Sets MaterialID as soon as a material is chosen and asks the local database
                // whether that material allows Slovan. When it does not, ddlSlovan is reset to its
                // placeholder and hidden, so btnNext computes SlovanID 0 and skips the Slovan
                // check.
                ddlMatrial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i > -1)
                        {
                            SpinnerNavItem nav_MaterialItem = ddlListMatrial.get(ddlMatrial.getSelectedItemPosition() - 1);
                            MaterialID = nav_MaterialItem.getID();
                            boolean CanSolvan = dbHandler.canSolvan(MaterialID);
                            if(CanSolvan == true)
                                ddlSlovan.setVisibility(View.VISIBLE);
                            else
                            {
                                ddlSlovan.setSelection(0);
                                ddlSlovan.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            ddlSlovan.setSelection(0);
                            ddlSlovan.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        ddlSlovan.setVisibility(View.GONE);
                    }
                });


                // Shows the custom-size box CS only when the chosen entry's ID is 9, the ID given
                // below to the appended Custom Size entry; every other choice hides it.
                ddlSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if(i > -1)
                            if(ddlListSize.get(i).getID() == 9)
                            {
                                CS.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                CS.setVisibility(View.GONE);
                            }
                        else
                            CS.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        CS.setVisibility(View.GONE);
                    }
                });


                //Check what is the product Type
                if(p.ProductTypeID > 1)
                {
                    // Every product type above 1 hides the copy count. Types 2, 3, 4, 5, 6 and 12
                    // each get their own set of controls from the switch, and any other type above
                    // 1 keeps only the shared setup.
                    txtCopyCount.setVisibility(View.GONE);
                    switch(ProductTypeID)
                    {
                        // Cards use the card materials of kind 1. Their quantity is picked in
                        // ddlCardQ rather than typed, so txtQ is hidden holding 1, which lets the
                        // quantity checks in btnNext pass.
                        case 2://Cards
                            ddlCards.setVisibility(View.VISIBLE);
                            ddlMatrial.setVisibility(View.VISIBLE);

                            ddlListMatrial = dbHandler.getAllCardMaterials(1);
                            SpinnerNavItem[] arrlistCardMaterial = ddlListMatrial.toArray(new SpinnerNavItem[ddlListMatrial.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistCardMaterial);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlMatrial.setAdapter(ddlAdapter);

                            //For Card it will be changed later
                            txtQ.setText("1");
                            txtQ.setVisibility(View.GONE);
                            ddlCardQ.setVisibility(View.VISIBLE);
                            txtCopyCount.setVisibility(View.GONE);
                            isCards = true; isPVCCards = false;
                            rbColors.setChecked(true);
                            break;

                        // PVC cards use the card materials of kind 2 and take their quantity
                        // choices from the arrTPVCcards string array. txtQ is hidden at 1 for the
                        // same reason as for cards.
                        case 3://PVC
                            ddlCards.setVisibility(View.GONE);
                            ddlMatrial.setVisibility(View.VISIBLE);

                            ddlListMatrial = dbHandler.getAllCardMaterials(2);
                            SpinnerNavItem[] arrlistPVCCardMaterial = ddlListMatrial.toArray(new SpinnerNavItem[ddlListMatrial.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistPVCCardMaterial);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlMatrial.setAdapter(ddlAdapter);

                            ArrayAdapter<CharSequence> arrlist = ArrayAdapter.createFromResource(this, R.array.arrTPVCcards,
                                    android.R.layout.simple_spinner_item);
                            arrlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlCardQ.setAdapter(arrlist);

                            //For PVC Card it will be changed later
                            txtQ.setVisibility(View.GONE);
                            txtQ.setText("1");
                            ddlCardQ.setVisibility(View.VISIBLE);
                            txtCopyCount.setVisibility(View.GONE);
                            isCards = false; isPVCCards = true;
                            rbColors.setChecked(true);
                            rbOneFace.setChecked(true);
                            break;
                        // Folders need no material or size list. They show the pocket side, their
                        // own folding choice and Slovan, with the quantity prefilled at the
                        // product minimum.
                        case 4: //Folders
                            txtQ.setText(MinQuantity + "");
                            ddlPockets.setVisibility(View.VISIBLE);
                            ddlFoldingForFolder.setVisibility(View.VISIBLE);
                            ddlSlovan.setVisibility(View.VISIBLE);
                            rbOneFace.setChecked(true);
                            rbColors.setChecked(true);
                            break;

                        // Roll-ups load their sizes and materials with argument 1 here and 2 in
                        // the Eco case, so the two kinds share this layout but draw on separate
                        // local lists.
                        case 5: //Normal RollUp
                            txtQ.setText(MinQuantity + "");
                            ddlSize.setVisibility(View.VISIBLE);
                            ddlMatrial.setVisibility(View.VISIBLE);

                            ddlListSize = dbHandler.getAllRollupSizes(1);
                            SpinnerNavItem[] arrlistRollupNormalSizes = ddlListSize.toArray(new SpinnerNavItem[ddlListSize.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistRollupNormalSizes);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlSize.setAdapter(ddlAdapter);

                            ddlListMatrial = dbHandler.getAllRollupMaterial(1);
                            SpinnerNavItem[] arrlistRollupNormalMatrial = ddlListMatrial.toArray(new SpinnerNavItem[ddlListMatrial.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistRollupNormalMatrial);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlMatrial.setAdapter(ddlAdapter);
                            break;
                        // Block notes choose a size and an inner paper colour. The colour listener
                        // above then decides whether the print-face choice is shown.
                        case 6: // Block Notes

                            txtQ.setText(MinQuantity + "");
                            ddlSize.setVisibility(View.VISIBLE);

                            ddlListSize = dbHandler.getAllBlockNoteSizes();
                            SpinnerNavItem[] arrlistBlockNoteSize = ddlListSize.toArray(new SpinnerNavItem[ddlListSize.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistBlockNoteSize);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlSize.setAdapter(ddlAdapter);

                            ddlBlockNoteColor.setVisibility(View.VISIBLE);

                            rbColors.setChecked(true);
                            break;

                        case 12: //Eco RollUP

                            txtQ.setText(MinQuantity + "");
                            ddlSize.setVisibility(View.VISIBLE);
                            ddlMatrial.setVisibility(View.VISIBLE);

                            ddlListSize = dbHandler.getAllRollupSizes(2);
                            SpinnerNavItem[] arrlistEcoRollupNormalSizes = ddlListSize.toArray(new SpinnerNavItem[ddlListSize.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistEcoRollupNormalSizes);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlSize.setAdapter(ddlAdapter);

                            ddlListMatrial = dbHandler.getAllRollupMaterial(2);
                            SpinnerNavItem[] arrlistEcoRollupNormalMatrial = ddlListMatrial.toArray(new SpinnerNavItem[ddlListMatrial.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistEcoRollupNormalMatrial);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlMatrial.setAdapter(ddlAdapter);
                            rbColors.setChecked(true);
                            break;
                    }
                }
                else //Normal Products
                {
                    if(isCards == false && isPVCCards == false)
                    {
                        // Untyped products type their quantity, prefilled with the product minimum
                        // so the first press of btnNext passes the minimum check.
                        txtQ.setText(MinQuantity + "");
                        txtQ.setVisibility(View.VISIBLE);
                        ddlMatrial.setVisibility(View.VISIBLE);
                        ddlSize.setVisibility(View.VISIBLE);

                        ddlListMatrial = dbHandler.getProductMaterials(ProductID);
                        SpinnerNavItem[] arrlistMaterial = ddlListMatrial.toArray(new SpinnerNavItem[ddlListMatrial.size()]);
                        ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                android.R.layout.simple_spinner_item, arrlistMaterial);
                        ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ddlMatrial.setAdapter(ddlAdapter);

                        // With exactly one material, position 1, its only real entry, is picked at
                        // once.
                        if(ddlListMatrial.size() == 1)
                            ddlMatrial.setSelection(1);

                        // The size list is loaded now but attached only after the custom entry may
                        // have been appended below.
                        ddlListSize = dbHandler.getProductSizes(ProductID);

                        ddlListWidth = dbHandler.getProductWidths(ProductID);
                        SpinnerNavItem[] arrlistWidth = ddlListWidth.toArray(new SpinnerNavItem[ddlListWidth.size()]);
                        ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                android.R.layout.simple_spinner_item, arrlistWidth);
                        ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ddlWidth.setAdapter(ddlAdapter);

                        //get the heights from local database to help for loading quick the Dropdown View
                        if(isCustomSize == 1)
                        {
                            // Heights come from the local cache first. When the cache is empty,
                            // ConfigBackgroundOperation is started; execute returns at once, and
                            // its onPostExecute cannot run on the main thread until onCreate
                            // returns, so the task rebuilds ddlHeight from the cache afterward.
                            ddlListHeight = dbHandler.getProductsHeights(ProductID);
                            if(ddlListHeight.size() == 0)
                            {
                                new ConfigBackgroundOperation().execute(null,null);
                            }
                            ddlListHeight = dbHandler.getProductsHeights(ProductID);
                            SpinnerNavItem[] arrlistHeight = ddlListHeight.toArray(new SpinnerNavItem[ddlListHeight.size()]);
                            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                    android.R.layout.simple_spinner_item, arrlistHeight);
                            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ddlHeight.setAdapter(ddlAdapter);
                        }
                        //Custome size 9
                        if(isCustomSize == 1)
                        {
                            // With no stored sizes, the appended Custom Size becomes the only
                            // entry, so the custom box is shown from the start.
                            if(ddlListSize.size() == 0)
                                CS.setVisibility(View.VISIBLE);

                            SpinnerNavItem opt_CS = new SpinnerNavItem("Custom Size", 9);
                            ddlListSize.add(opt_CS);
                        }

                        SpinnerNavItem[] arrlistSize = ddlListSize.toArray(new SpinnerNavItem[ddlListSize.size()]);
                        ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                                android.R.layout.simple_spinner_item, arrlistSize);
                        ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ddlSize.setAdapter(ddlAdapter);

                        // Example: no stored sizes plus the custom entry gives a list of 1, so
                        // position 1 is selected, the custom entry, and the width and height box
                        // stays open.
                        if(ddlListSize.size() == 1 && isCustomSize == 1)
                        {
                            ddlSize.setSelection(1);
                            CS.setVisibility(View.VISIBLE);
                        }

                        // A single material is selected and its spinner hidden, since there is
                        // nothing to choose.
                        if(ddlListMatrial.size() == 1)
                        {
                            ddlMatrial.setSelection(1);
                            ddlMatrial.setVisibility(View.GONE);
                        }

                        // Options a product does not offer have their spinner preset to position
                        // 1, the first real entry, instead of being shown. Hidden spinners are
                        // skipped by the visibility-based checks in btnNext.
                        if(isScale == 1)
                            ddlPrintScal.setVisibility(View.VISIBLE);
                        else
                            ddlPrintScal.setSelection(1);

                        if(isFolding == 1)
                            ddlFolding.setVisibility(View.VISIBLE);
                        else
                            ddlFolding.setSelection(1);

                        if(isFolding2 == 1)
                            ddlFolding2.setVisibility(View.VISIBLE);
                        else
                            ddlFolding2.setSelection(1);

                        // The binding spinner appears only for products with Binding 1; otherwise
                        // it stays as the layout left it, and BindingID keeps its starting 0.
                        if(p.Binding == 1)
                        {
                            ddlBinding.setVisibility(View.VISIBLE);
                        }

                        if(isSolvan == 1)
                            ddlSlovan.setVisibility(View.VISIBLE);
                        else
                            ddlSlovan.setSelection(1);

                        // Without the print-faces option, one face is forced, so the face check in
                        // btnNext always finds a checked button.
                        if(isPrintFaces == 1)
                            dvPrintFaces.setVisibility(View.VISIBLE);
                        else
                            rbOneFace.setChecked(true);

                        // Both colour modes let the user choose; black-and-white only forces
                        // rbBlack; anything else forces colour.
                        if(isWBColor == 1 && isFullColor ==1)
                            dvPrintColors.setVisibility(View.VISIBLE);
                        else if(isWBColor == 1)
                            rbBlack.setChecked(true);
                        else
                            rbColors.setChecked(true);
                    }
                }

                // Back only swaps the panels. Computed fields and any picked file stay as they
                // were, so pressing Next again recomputes the fields before another save.
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dvUploadFile.setVisibility(View.GONE);
                        dvOrderDetails.setVisibility(View.VISIBLE);
                    }
                });
                // Checks the network first and then validates in groups. Most groups run only
                // while isValid is still true, so usually only the first failing group shows its
                // errors. It then turns the controls into the order fields and asks the server for
                // the cost.
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Calcualte the order Cost;
                        boolean isValid = true;
                        try {
                            //Check Network
                            if (!cd.isConnectingToInternet()) {
                                Toast.makeText(getApplicationContext(), R.string.alert_network_error_message, Toast.LENGTH_LONG).show();
                                return;
                            }


                            //Start Validation
                            //Check Min Value and Requered fields
                            Q = Utils.getNumber(txtQ.getText().toString());
                            // Q holds the typed quantity for now; card, PVC, folder, roll-up and
                            // block-note products replace it further down.
                            CopyCount = Utils.getNumber(txtCopyCount.getText().toString());

                            //For All Product Types except Cards and PVC (Both Q and Copy Count is filled)
                            if (!(Q >= 1 && CopyCount >= 1)) {
                                // Both values must be at least 1. For example, a quantity of 5
                                // with 0 copies marks only txtCopyCount and stops the press.
                                isValid = false;
                                if (Q < 1)
                                    txtQ.setError("ادخل الكمية بشكل صحيح!");
                                if (CopyCount < 1)
                                    txtCopyCount.setError("ادخل عدد النسخ بشكل صحيح!");
                            }

                            // A quantity under the minimum shows an error and stops the cost request.
                            // Cards and PVC cards hide txtQ at 1 and take their quantity from ddlCardQ.
                            if (isValid == true && Q < MinQuantity && txtQ.getVisibility() == View.VISIBLE) {
                                txtQ.setError("عفواً أقل كمية " + MinQuantity);
                                isValid = false;
                            }

                            // Position 0 of either spinner counts as nothing chosen. Each one left
                            // there gets its own error before the press stops.
                            if (isValid == true && (ddlSize.getSelectedItemPosition() == 0 || ddlMatrial.getSelectedItemPosition() == 0)) {
                                if (ddlSize.getSelectedItemPosition() == 0)
                                    ddlSize.setError("من فضلك حدد مقاس");
                                if (ddlMatrial.getSelectedItemPosition() == 0)
                                    ddlMatrial.setError("من فضلك حدد خامة");
                                isValid = false;
                            }

                            //Check Slovan
                            if (isValid == true && ddlSlovan.getVisibility() == View.VISIBLE) {
                                // Slovan and folding are required only while their spinner is
                                // shown; hidden ones were preset or reset during setup or by the
                                // material listener.
                                if (ddlSlovan.getSelectedItemPosition() == 0) {
                                    ddlSlovan.setError("من فضلك حدد السلوفان");
                                    isValid = false;
                                }
                            }

                            //Check Folding
                            if (isValid == true && ddlFolding.getVisibility() == View.VISIBLE) {
                                if (ddlFolding.getSelectedItemPosition() == 0) {
                                    ddlFolding.setError("من فضلك حدد الانثناء");
                                    isValid = false;
                                }
                            }

                            //For Folders
                            if (isValid == true && ProductTypeID == 4) {
                                // Folders need both a folding choice and a pocket side. The two
                                // inner checks do not test isValid, so both errors can show on the
                                // same press.
                                if (ddlFoldingForFolder.getSelectedItemPosition() == 0) {
                                    ddlFoldingForFolder.setError("من فضلك حدد الانثناء");
                                    isValid = false;
                                }

                                if (ddlPockets.getSelectedItemPosition() == 0) {
                                    ddlPockets.setError("من فضلك حدد مكان الجيب");
                                    isValid = false;
                                }
                            }

                            //Check Printing faces
                            if (isValid == true && rbOneFace.isChecked() == false && rbDoubleFace.isChecked() == false) {
                                // Both faces unchecked stops the press with a toast, because no
                                // spinner exists to carry the error.
                                Toast.makeText(getApplicationContext(), "من فضلك حدد اوجة الطباعة", Toast.LENGTH_LONG).show();
                                isValid = false;
                            }

                            //Check Print Colors
                            if (isValid == true && rbBlack.isChecked() == false && rbColors.isChecked() == false) {
                                Toast.makeText(getApplicationContext(), "من فضلك حدد الوان الطباعة", Toast.LENGTH_LONG).show();
                                isValid = false;
                            }

                            //Check Custom Size
                            if (isValid == true && isCustomSize == 1) {
                                // For custom-size products the size ID is read here, before the
                                // general fill below. That way width and height are demanded only
                                // when the chosen entry is the custom one with ID 9.
                                SpinnerNavItem item = ddlListSize.get(ddlSize.getSelectedItemPosition() - 1);
                                SizeID = item.getID();

                                if (SizeID == 9 && (ddlWidth.getSelectedItemPosition() == 0 || ddlHeight.getSelectedItemPosition() == 0)) {
                                    if (ddlWidth.getSelectedItemPosition() == 0)
                                        ddlWidth.setError("من فضلك حدد العرض");
                                    if (ddlHeight.getSelectedItemPosition() == 0)
                                        ddlHeight.setError("من فضلك حدد الطول");
                                    isValid = false;
                                }
                            }

                            //For Cards and Please Select all the Values
                            if (isValid == true) {
                                //Cards Validation

                                //Check Encoded Menus if Valid
                                if (isCards) {
                                    // Within the card group every check runs, so several card
                                    // errors can show at once. The cut is required only while
                                    // ddlCut is visible, which the ddlCards listener decides.
                                    if (ddlMatrial.getSelectedItemPosition() == 0) {
                                        ddlMatrial.setError("من فضلك حدد خامة");
                                        isValid = false;
                                    }

                                    if (ddlCards.getSelectedItemPosition() == 0) {
                                        ddlCards.setError("من فضلك حدد نوع الكارت");
                                        isValid = false;
                                    }

                                    if (ddlCut.getSelectedItemPosition() == 0 && ddlCut.getVisibility() == View.VISIBLE) {
                                        ddlCut.setError("من فضلك حدد نوع القص");
                                        isValid = false;
                                    }

                                    if (ddlCardQ.getSelectedItemPosition() == 0) {
                                        ddlCardQ.setError("من فضلك حدد الكمية");
                                        isValid = false;
                                    }
                                }

                                // PVC cards only need a quantity, since their material is already
                                // covered by the shared size and material check above.
                                if (isValid == true && isPVCCards) {
                                    if (ddlCardQ.getSelectedItemPosition() == 0) {
                                        ddlCardQ.setError("من فضلك حدد الكمية");
                                        isValid = false;
                                    }
                                }
                            }

                            //Check Block Notes Colors
                            if (isValid == true && ddlBlockNoteColor.getVisibility() == View.VISIBLE) {
                                // Block notes must pick an inner paper; the check applies only
                                // while that spinner is shown.
                                if (ddlBlockNoteColor.getSelectedItemPosition() == 0) {
                                    ddlBlockNoteColor.setError("من فضلك حدد الورق الداخلي");
                                    isValid = false;
                                }
                            }

                            if (isValid == true) {
                                //If BlackWhite Print Color = 1 Black/White ColorID = PrintColor;
                                if (rbBlack.isChecked()) {
                                    // Choosing black and white sets both fields to 1; colours
                                    // sets them back to 2.
                                    ColorID = 1;
                                    PrintColor = 1;
                                } else {
                                    ColorID = 2;
                                    PrintColor = 2;
                                }

                                //Fill the Slovan ID if Exist
                                if (ddlSlovan.getVisibility() == View.VISIBLE && ddlSlovan.getSelectedItemPosition() > 0) {
                                    // Example: Slovan position 2 gives SlovanID 1, while a hidden
                                    // spinner or its placeholder gives 0.
                                    SlovanID = ddlSlovan.getSelectedItemPosition() - 1;
                                } else {
                                    SlovanID = 0;
                                }

                                //Fill Block Notes Colors if Exist
                                if (ddlBlockNoteColor.getVisibility() == View.VISIBLE && ddlBlockNoteColor.getSelectedItemPosition() > 0)
                                    BlockNoteColorID = ddlBlockNoteColor.getSelectedItemPosition();

                                //Fill Card Cut ID if Exist
                                if (ddlCut.getVisibility() == View.VISIBLE && ddlCut.getSelectedItemPosition() > 0) {
                                    // The cut ID is the spinner position itself, so position 2
                                    // gives CardCutID 2; a hidden or unchosen cut sends 0.
                                    CardCutID = ddlCut.getSelectedItemPosition();
                                } else {
                                    CardCutID = 0;
                                }

                                //Fill Binding ID if exist
                                if (ddlBinding.getVisibility() == View.VISIBLE && ddlBinding.getSelectedItemPosition() > 0) {
                                    // BindingID comes from the binding list through index p - 1;
                                    // when binding is hidden or unchosen, BindingID keeps its
                                    // current value, which starts at 0.
                                    SpinnerNavItem item = ddlListTajlid.get(ddlBinding.getSelectedItemPosition() - 1);
                                    BindingID = item.getID();
                                }//Fill Folding

                                // Example: position 3 gives FoldingID 2.
                                if (ddlFolding.getVisibility() == View.VISIBLE && ddlFolding.getSelectedItemPosition() > 1) {
                                    // Folding is only filled for position 2 or higher; position 1
                                    // sets FoldingID back to its default 0.
                                    FoldingID = ddlFolding.getSelectedItemPosition() - 1;
                                } else {
                                    FoldingID = 0;
                                }

                                //Fill Folding 2
                                if (ddlFolding2.getVisibility() == View.VISIBLE && ddlFolding2.getSelectedItemPosition() > 1) {
                                    // Any choice past position 1 sends 2; position 1 or a hidden
                                    // spinner sends 1.
                                    Folding2ID = 2;
                                } else {
                                    Folding2ID = 1;
                                }

                                //Fill Print Faces
                                if (rbDoubleFace.isChecked()) {
                                    // The two print faces map to 2 and one face to 1.
                                    PrintFaceID = 2;
                                } else {
                                    PrintFaceID = 1;
                                }


                                // Only an entry at position 2 or later is sent, as its text;
                                // position 1 gives null. While the spinner is hidden, strScale
                                // keeps its current value, which starts null.
                                if (ddlPrintScal.getVisibility() == View.VISIBLE) {
                                    if (ddlPrintScal.getSelectedItemPosition() > 1) {
                                        strScale = ddlPrintScal.getSelectedItem().toString();
                                    } else strScale = null;
                                }


                                //Fill Matrial if exist
                                if ((ProductTypeID != 6 && ProductTypeID != 4) && ddlMatrial.getSelectedItemPosition() > 0) {
                                    //Get Material ID
                                    SpinnerNavItem nav_MatrialItem = ddlListMatrial.get(ddlMatrial.getSelectedItemPosition() - 1);
                                    // Folders and block notes skip this step, so MaterialID keeps
                                    // whatever value it already holds, whether set by the material
                                    // listener or left at 0.
                                    MaterialID = nav_MatrialItem.getID();
                                }

                                //Fill Size if exist
                                if ((ProductTypeID != 2 && ProductTypeID != 3 && ProductTypeID != 4) && ddlSize.getSelectedItemPosition() > 0) {
                                    // Get Size ID
                                    SpinnerNavItem nav_SizeItem = ddlListSize.get(ddlSize.getSelectedItemPosition() - 1);
                                    // Cards, PVC cards and folders skip this step and keep
                                    // SizeID's current value; the custom-size branch above may
                                    // already have set it.
                                    SizeID = nav_SizeItem.getID();
                                }

                                //Check the Product Type and Calculate The Copy Count For Each
                                if (ProductTypeID > 1) {
                                    // Each product type turns its controls into the final
                                    // quantity. NewQ always mirrors Q.
                                    switch (ProductTypeID) {
                                        case 2:
                                            // The card type is sent as the spinner position, e.g.
                                            // position 1 sends CardTypeID 1.
                                            CardTypeID = ddlCards.getSelectedItemPosition();
                                            //For Cards the menu value is divided by 100 to get Q
                                            Q = Integer.parseInt(ddlCardQ.getSelectedItem().toString()) / 100;
                                            // Example: an entry of 500 gives Q = 5; integer
                                            // division drops the remainder, so 250 would give 2.
                                            NewQ = Q;
                                            break;

                                        case 3:
                                            // PVC entries are divided by 10, so an entry of 300
                                            // gives Q = 30.
                                            Q = Integer.parseInt(ddlCardQ.getSelectedItem().toString()) / 10;
                                            NewQ = Q;
                                            break;
                                        case 5://Normal ROll Up
                                        case 12://Eco ROll Up
                                            // The typed quantity is multiplied by the copy count,
                                            // which is 1 for typed products, e.g. 4 × 1 = 4.
                                            Q = Integer.parseInt(txtQ.getText().toString()) * CopyCount;
                                            NewQ = Q;
                                            // Roll-ups move the chosen size into RollupSizeID and
                                            // send SizeID 9, the custom-size ID, in its place.
                                            RollupSizeID = SizeID;
                                            SizeID = 9;
                                            break;
                                        case 6:
                                            // Block notes also multiply by the copy count, again
                                            // 1, so Q equals the typed quantity.
                                            Q = Integer.parseInt(txtQ.getText().toString()) * CopyCount;
                                            NewQ = Q;
                                            break;

                                        case 4: //Folders
                                            // Folders replace FoldingID with their own folding
                                            // spinner position. Pocket position 1 stores the first
                                            // side text in Sizetxt, and any other position stores
                                            // the second.
                                            Q = Integer.parseInt(txtQ.getText().toString());
                                            NewQ = Q;
                                            FoldingID = ddlFoldingForFolder.getSelectedItemPosition();
                                            if(ddlPockets.getSelectedItemPosition() == 1)
                                                Sizetxt = "يمين";
                                            else
                                                Sizetxt = "شمال";
                                    }
                                } else {
                                    // Untyped products send the typed quantity as Q.
                                    Q = Integer.parseInt(txtQ.getText().toString());
                                    NewQ = Q;
                                    //if size = custom
                                    if (SizeID == 9) {
                                        // Custom size takes height and width from the IDs of the
                                        // chosen entries. For example, 120 × 80 = 9600, which
                                        // divided by 10000 gives 0.96, and Sizetxt becomes
                                        // "(120X80)".
                                        SpinnerNavItem nav_HeightItem = ddlListHeight.get(ddlHeight.getSelectedItemPosition() - 1);
                                        Height = nav_HeightItem.getID();
                                        SpinnerNavItem nav_WidthItem = ddlListWidth.get(ddlWidth.getSelectedItemPosition() - 1);
                                        Width = nav_WidthItem.getID();

                                        ActualCustomSize = (Height) * (Width);
                                        ActualCustomSize = ActualCustomSize / 10000; //convert the size to Meter squere

                                        Sizetxt ="(" + Height + "X" + Width + ")";
                                    } else {
                                        // A listed size sends its display text and clears any
                                        // custom dimensions left from an earlier press.
                                        Sizetxt = ddlSize.getSelectedItem().toString();
                                        Height = 0; Width = 0; ActualCustomSize = 0.0;
                                    }
                                }


                                //Pass data to WebService
                                JSONObject jsonParams = new JSONObject();
                                // The cost request carries every order field, including the ones
                                // the chosen type did not change, which keep their earlier or
                                // starting values.
                                jsonParams.put("MemberID", currentUser.MemberID);
                                jsonParams.put("ProductID", ProductID);
                                jsonParams.put("ProductTypeID", ProductTypeID);
                                jsonParams.put("MaterialID", MaterialID);
                                jsonParams.put("SizeID", SizeID);
                                jsonParams.put("ColorID", ColorID);
                                jsonParams.put("PrintFaceID", PrintFaceID);
                                jsonParams.put("BindingID", BindingID);
                                jsonParams.put("FoldingID", FoldingID);
                                jsonParams.put("Folding2ID", Folding2ID);
                                jsonParams.put("SlovanID", SlovanID);
                                jsonParams.put("strScale", strScale);
                                jsonParams.put("CardCutID", CardCutID);
                                jsonParams.put("Sizetxt", Sizetxt);
                                jsonParams.put("isCards", isCards);
                                jsonParams.put("isPVCCards", isPVCCards);
                                jsonParams.put("ActualCustomSize", ActualCustomSize);
                                jsonParams.put("RollupSizeID", RollupSizeID);
                                jsonParams.put("BlockNoteColorID", BlockNoteColorID);
                                jsonParams.put("Height", Height);
                                jsonParams.put("Width", Width);
                                jsonParams.put("Q", Q);
                                jsonParams.put("CopyCount", CopyCount);
                                jsonParams.put("CardTypeID",CardTypeID);

                                // The JSON is encoded as UTF-8 so any Arabic Sizetxt survives in
                                // the body.
                                strEntity = new StringEntity(jsonParams.toString(), "UTF-8");
                                AsyncHttpClient client = new AsyncHttpClient();
                                String url = ApplicationConstants.BASE_API_URL + "MyOrder/GetOrderCost";

                                // onStart stores the progress dialog in progressDialog, and
                                // onFinish dismisses it after either success or failure.
                                client.post(getApplicationContext(), url, strEntity, "application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        progressDialog = ProgressDialog.show(AddOrderActivity.this, "", getString(R.string.authenticating_message), true);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String response) {
                                        super.onSuccess(statusCode, response);
                                        System.out.println(response);
                                        JSONObject obj = null;
                                        try {
                                            // An answer that is not JSON is shown as an error and
                                            // the form stays on its details.
                                            obj = new JSONObject(response);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Utils.exceptionRecieved(new ApplicationCustomException(getString(R.string.error_message)), AddOrderActivity.this, false);
                                            return;
                                        }

                                        try {
                                            // getString turns a JSON null into the text "null", so
                                            // both "null" and an empty string mean no error; any
                                            // other text is shown in a dialog and the form stays
                                            // on its details.
                                            if (!"null".equals(obj.getString("error")) && !"".equals(obj.getString("error"))) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
                                                builder.setMessage(obj.getString("error"))
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();alert.show();
                                            }
                                            else
                                            {
                                                //Set UI with Cost and order enable Creation button
                                                int approved = obj.getInt("approved");
                                                // Price and Credit are locals here, so the Price
                                                // field stays 0.0. A missing key makes getInt or
                                                // getDouble throw, which the catch below only logs.
                                                double Price = obj.getDouble("Cost");
                                                double Credit = obj.getDouble("Credit");

                                                // Only an approved cost moves on to the upload step;
                                                // otherwise the form stays on its details and
                                                // nothing but the log records it.
                                                if (approved > 0) {
                                                    // Math.round gives a long that Double.toString
                                                    // widens back to double, so a cost of 120.4 shows as
                                                    // "120.0".
                                                    lblCost.setText(Double.toString(Math.round(Price)));

                                                    // Credit covering the cost shows the cost as the
                                                    // credit used and 0 change. Example: cost 120 with
                                                    // credit 50 shows credit 50 and change 70.
                                                    if (Credit >= Price) {
                                                        lblCredit.setText(Double.toString(Math.round(Price)));
                                                        lblChange.setText("0");
                                                    } else {
                                                        lblCredit.setText(Double.toString(Math.round(Credit)));
                                                        lblChange.setText(Double.toString(Math.round(Price - Credit)));
                                                    }
                                                    // btnFinish stays hidden until onActivityResult
                                                    // accepts a picked file.
                                                    dvOrderDetails.setVisibility(View.GONE);
                                                    dvUploadFile.setVisibility(View.VISIBLE);
                                                    btnFinish.setVisibility(View.GONE);
                                                }

                                                System.out.println("Post Err:" + obj.getString("error") + " Cost: " + Price + " Credit: " + Credit);
                                            }
                                        } catch (JSONException e) {
                                            System.out.println("Post Pricing Err:" + e.toString());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        // Transport failures and error status codes show the
                                        // generic error message; the form stays as it was.
                                        super.onFailure(error, content);
                                        Utils.exceptionRecieved(new ApplicationCustomException(getString(R.string.error_message)), AddOrderActivity.this, false);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        }
                        catch (Exception e)
                        {
                            // Anything thrown while building the request, such as a parse error or
                            // a JSONException from put, is only printed, and the press ends with
                            // no message.
                            e.printStackTrace();
                        }
                    }
                });

                // Offers any openable content type. onActivityResult accepts only PDF and JPEG,
                // judged by the resolver's MIME type.
                btnUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(Intent.createChooser(intent, "Select pdf Or Image"), PICK_IMAGE_REQUEST);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Demands a picked picture or PDF, then starts the background save with
                        // the fields left by the last press of btnNext.
                        boolean isValid = true;
                        try {
                            //Check File
                            if(selectedFile == null && selectedIMG == null)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
                                builder.setMessage("من فضلك حدد صورة او ملف pdf")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                AlertDialog alert = builder.create();alert.show();
                                isValid = false;
                            }

                            if(isValid)
                            {
                                //Pass data to WebService
                                JSONObject jsonParams = new JSONObject();
                                jsonParams.put("MemberID", currentUser.MemberID);
                                jsonParams.put("ProductID", ProductID);
                                jsonParams.put("ProductTypeID", ProductTypeID);
                                jsonParams.put("MaterialID", MaterialID);
                                jsonParams.put("SizeID", SizeID);
                                jsonParams.put("ColorID", ColorID);
                                jsonParams.put("PrintFaceID", PrintFaceID);
                                jsonParams.put("BindingID", BindingID);
                                jsonParams.put("FoldingID", FoldingID);
                                jsonParams.put("Folding2ID", Folding2ID);
                                jsonParams.put("SlovanID", SlovanID);
                                jsonParams.put("strScale", strScale);
                                jsonParams.put("CardCutID", CardCutID);
                                jsonParams.put("Sizetxt", Sizetxt);
                                jsonParams.put("isCards", isCards);
                                jsonParams.put("isPVCCards", isPVCCards);
                                jsonParams.put("ActualCustomSize", ActualCustomSize);
                                jsonParams.put("RollupSizeID", RollupSizeID);
                                jsonParams.put("BlockNoteColorID", BlockNoteColorID);
                                jsonParams.put("Height", Height);
                                jsonParams.put("Width", Width);
                                jsonParams.put("Q", Q);
                                jsonParams.put("CopyCount", CopyCount);
                                jsonParams.put("CardTypeID",CardTypeID);

                                strEntity = new StringEntity(jsonParams.toString(), "UTF-8");
                                // PostDataAsyncTask reads the activity's fields itself and sends
                                // them as form parts together with the file.
                                new PostDataAsyncTask().execute();
                            }
                        }
                        catch(Exception e)
                        {
                            System.out.println(e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the file chooser's answer. It keeps the Uri, derives a name from its path and sorts
     * the file by MIME type; only an accepted PDF or JPEG reveals btnFinish.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            try {
                    //Check fi request code is of file
                    if (requestCode == PICK_IMAGE_REQUEST) {
                        // check if resultCode is of OK
                        if (resultCode == RESULT_OK) {
                            // get intent data stored in uri
                            if (data != null && data.getData() != null) {
                                // uri is kept, because a PDF's bytes are read from it only when
                                // the order is saved.
                                uri = data.getData();
                                // getName yields the text after the last '/' of the Uri path;
                                // nothing is read from this File.
                                File file = new File(uri.getPath());
                                System.out.println("File : " + file.getName());
                                uploadedFileName = file.getName();
                                // The picked file's last path part is split at ":"; a name without
                                // a colon is taken whole.
                                tokens = new StringTokenizer(uploadedFileName, ":");
                                // Example: a name "image:1234" gives first "image" and file_1
                                // "1234".
                                first = tokens.nextToken();
                                file_1 = tokens.hasMoreTokens() ? tokens.nextToken().trim() : first;

                                //Get the MIME type of the selected file
                                mime = getContentResolver().getType(uri);

                                //Check Mime Type
                                switch (mime) {
                                    // A null type from the resolver makes the switch throw
                                    // NullPointerException, which the catch below logs. A PDF is
                                    // only recorded here, as a File built from the Uri text.
                                    case "application/pdf":
                                        selectedFile = new File(uri.toString());
                                        break;
                                    case "image/jpeg":
                                    case "image/jpg":
                                        // A JPEG is decoded now and previewed, and
                                        // PostDataAsyncTask later re-encodes this Bitmap. Other
                                        // image types, such as PNG, match no case.
                                        selectedIMG = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                        ivSelectedimg.setImageBitmap(selectedIMG);
                                        break;
                                }

                                // The alert shows only when neither a picture nor a PDF has been
                                // picked while this activity is open; otherwise the save button
                                // appears.
                                if(selectedFile == null && selectedIMG == null)
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
                                    builder.setMessage("من فضلك حدد صورة او ملف pdf")
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog alert = builder.create();alert.show();
                                }
                                else
                                btnFinish.setVisibility(View.VISIBLE);
                            }
                        }
                    }

            }catch (Exception e){
                // A failed decode or lookup is only logged, and the earlier selection stays in
                // place.
                System.out.println("Select FileEx:::" + e.toString());
            }

        }
        finally {

        }
    }

    /*
    We are calling this method to check the permission status
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == 1) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Displaying a toast
                Toast.makeText(AddOrderActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(AddOrderActivity.this, "Permission Canceled", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //Action Bar Buttons event handeler
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the form without saving.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported()
    {
        // The layout-direction API exists from API 17, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Sends the order with its file on a background thread and returns the server's refusal text,
     * or null. A null return covers both a saved order and a failure, which onPostExecute tells
     * apart by OrderID.
     */
    public  class PostDataAsyncTask extends AsyncTask<String, String,String>
    {
        /**
         * Used for pictures; a PDF goes to PDF_UPLOAD_HTTP_URL instead.
         */
        private String webAddressToPost = ApplicationConstants.APPLICATION_URL + "SaveNewOrder.asmx/SaveOrder";
        /**
         * Built when the task is constructed, with the activity as its context, so the task has to
         * be created while the activity is alive.
         */
        private ProgressDialog dialog =  new ProgressDialog (AddOrderActivity.this);

        @Override

        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("جاري حفظ البيانات...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // The request runs synchronously on this background thread and blocks until the
                // server answers.
                HttpClient httpClient = new DefaultHttpClient();
                // A picked PDF is sent as read from its Uri to the PDF service; a picture as a JPEG.
                boolean isPdf = "application/pdf".equals(mime);
                HttpPost httpPost = new HttpPost(isPdf ? ApplicationConstants.PDF_UPLOAD_HTTP_URL : webAddressToPost);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (isPdf) {
                    // The PDF is read fully into memory in 8 KB chunks. Example: a 20,000-byte
                    // file takes three reads of 8192, 8192 and 3616 bytes.
                    InputStream in = getContentResolver().openInputStream(uri);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; )
                        stream.write(buffer, 0, n);
                    in.close();
                } else
                    selectedIMG.compress(Bitmap.CompressFormat.JPEG,100 , stream);
                // A picture is compressed at JPEG quality 100, so either way the whole file sits
                // in memory as one byte array.
                byte[] imageInByte = stream.toByteArray();
                // The part's file name depends only on the type, never on the picked file's name.
                ByteArrayBody bab = new ByteArrayBody(imageInByte, isPdf ? "MyFile.pdf" : "MyCropedImage.jpg");

                // BROWSER_COMPATIBLE mode writes the parts the way a browser form upload does.
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                reqEntity.addPart("file", bab);
                // Each value is sent as text through + "", so the booleans become "true" or
                // "false".
                reqEntity.addPart("MemberID",new StringBody(currentUser.MemberID + ""));
                reqEntity.addPart("ProductID",new StringBody(ProductID + ""));
                reqEntity.addPart("ProductTypeID",new StringBody(ProductTypeID + ""));
                reqEntity.addPart("MaterialID",new StringBody(MaterialID + ""));
                reqEntity.addPart("SizeID",new StringBody(SizeID + ""));
                reqEntity.addPart("ColorID",new StringBody(ColorID+""));
                reqEntity.addPart("PrintFaceID",new StringBody(PrintFaceID + ""));
                reqEntity.addPart("BindingID",new StringBody(BindingID + ""));
                reqEntity.addPart("FoldingID",new StringBody(FoldingID + ""));
                reqEntity.addPart("Folding2ID",new StringBody(Folding2ID + ""));
                reqEntity.addPart("SlovanID",new StringBody(SlovanID + ""));
                // A null strScale is sent as the text "null".
                reqEntity.addPart("strScale",new StringBody(strScale + ""));
                reqEntity.addPart("CardCutID",new StringBody(CardCutID + ""));
                // Sizetxt can hold Arabic (a folder's pocket side), which the default ASCII body turns to "?".
                reqEntity.addPart("Sizetxt",new StringBody(Sizetxt + "", Charset.forName("UTF-8")));
                reqEntity.addPart("isCards",new StringBody(isCards + ""));
                reqEntity.addPart("isPVCCards",new StringBody(isPVCCards + ""));
                reqEntity.addPart("ActualCustomSize",new StringBody(ActualCustomSize + ""));
                reqEntity.addPart("RollupSizeID",new StringBody(RollupSizeID + ""));
                reqEntity.addPart("BlockNoteColorID",new StringBody(BlockNoteColorID + ""));
                reqEntity.addPart("Height",new StringBody(Height + ""));
                reqEntity.addPart("Width",new StringBody(Width + ""));
                reqEntity.addPart("Q",new StringBody(Q + ""));
                reqEntity.addPart("CopyCount",new StringBody(CopyCount + ""));
                reqEntity.addPart("CardTypeID",new StringBody(CardTypeID + ""));

                httpPost.setEntity(reqEntity);
                HttpEntity resEntity = httpClient.execute(httpPost).getEntity();

                if (resEntity != null) {
                    // The response body is read fully as text and trimmed before parsing.
                    String jsonar = EntityUtils.toString(resEntity).trim();

                    //Parse the response
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(jsonar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // As in the cost step, "null" or an empty error field means the order was
                        // accepted.
                        if ("null".equals(obj.getString("error")) || "".equals(obj.getString("error"))) {
                            try
                            {
                                int approved = obj.getInt("approved");
                                int StatusID = obj.getInt("StatusID");
                                // Q and Price here are locals that hide the fields of the same
                                // name, so the fields keep the values btnNext computed.
                                int Q = obj.getInt("Q");
                                int Quantity = obj.getInt("Quantity");
                                double Cost = obj.getDouble("Cost");
                                double Price = obj.getDouble("Price");
                                double PaidValue = obj.getDouble("PaidValue");

                                double Credit = obj.getDouble("Credit");
                                String Desc = obj.getString("Desc");
                                String OrderDate = obj.getString("OrderDate");
                                String Status = obj.getString("Status");
                                // OrderID is set before the approved check, so any response
                                // carrying an order number counts as a saved order in
                                // onPostExecute.
                                OrderID = obj.getLong("OrderID");

                                //Save data to Local Database
                                if (approved > 0) {
                                    //Create new Order Model
                                    Order order = new Order();
                                    // The long order number is narrowed to int for the local
                                    // models.
                                    order.OrderID = (int)OrderID;
                                    order.OrderDate = OrderDate;
                                    order.StatusID = StatusID;
                                    order.Status = Status;
                                    // The local models store amounts as text produced by
                                    // String.valueOf, e.g. 120.0 becomes "120.0".
                                    order.PaidValue = String.valueOf(PaidValue);
                                    order.Credit = String.valueOf(Credit);
                                    order.Quantity = Quantity;
                                    order.Total = String.valueOf(Cost);
                                    // Change is stored as cost minus credit, e.g. 120 - 50 = 70;
                                    // 0 when credit covers the cost, as the cost step shows it.
                                    order.Change = String.valueOf(Math.max(Cost - Credit, 0));
                                    order.WillFinishedON = "";

                                    // The details row reuses the order number and stores the
                                    // server's description, quantity, unit price and total.
                                    // Received and Finished start as the text "False".
                                    OrderDetails orderDetails = new OrderDetails();
                                    orderDetails.OrderID = (int) OrderID;
                                    orderDetails.Q = Q;
                                    orderDetails.Desc = Desc;
                                    orderDetails.Price = String.valueOf(Price);
                                    orderDetails.Total = String.valueOf(Cost);
                                    orderDetails.Received = "False";
                                    orderDetails.Finished = "False";
                                    orderDetails.WillFinishedON = "";


                                    //Add order object to local database
                                    dbManager.addOrder(order);

                                    //Add order Details
                                    dbManager.addOrderDetails(orderDetails);
                                }

                                System.out.println("Post Err:" + obj.getString("error") + " Cost: " + Cost + " Credit: " + Credit);
                            } catch (JSONException e) {
                                System.out.println("Post Pricing Err:" + e.toString());
                            }
                        } else {
                            // The refusal is shown by onPostExecute on the main thread.
                            return obj.getString("error");
                        }
                    } catch (JSONException e) {
                        System.out.println("Post Pricing Err:" + e.toString());
                    }
                    // The raw response is logged for every parsed save, whether it succeeded or
                    // not.
                    System.out.println("Save Response: " + jsonar);
                }
            }catch(NullPointerException ne)
            {
                ne.printStackTrace();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reached after a save, after an unparsed answer and after any exception; OrderID then
            // decides the outcome.
            return null;
        }

        @Override
        protected void onPostExecute(String error)
        {
            // The progress dialog is dismissed before either outcome is shown.
            dialog.dismiss();
            // A refused save shows the server's text, a failed one (no order number came back)
            // the error message, and both stay on the form; otherwise this returns to
            // MainActivity and closes this screen.
            if (error == null && OrderID == 0)
                error = getString(R.string.error_message);
            if (error != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
                builder.setMessage(error)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
            // The toast shows the new order number taken from the response.
            Toast.makeText(getApplicationContext(), "تم الحفط رقم الفاتورة " + OrderID, Toast.LENGTH_LONG).show();

            // A fresh MainActivity is started and this form is finished, so the back key does not
            // return to it.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();

            System.out.println("RESULT : " + error);
        }
    }

    /**
     * Fetches the product's custom-size heights in the background and then rebuilds ddlHeight from
     * the local cache. Any failure is passed through the shared exception field to be shown on the
     * main thread.
     */
    private class ConfigBackgroundOperation extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Shown from onPreExecute and dismissed in onPostExecute, so it stays up for the whole
         * fetch.
         */
        private ProgressDialog dialog = new ProgressDialog(AddOrderActivity.this);

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Heights are fetched only while connected; otherwise, or when the fetch fails, the
            // failure is stored in exception for onPostExecute to show and null is returned.
            if (requestsManager.isConnected())
            {
                //Get the heights and save it to local storage
                try
                {
                    // The Boolean from RequestsManager is returned unchanged; onPostExecute does
                    // not inspect it and only passes it on to super.
                    return requestsManager.getProductHeights(ProductID);
                } catch (Exception e)
                {
                    System.out.println("getProductHeightsBackgroundOperation:::doInBackground:: " + e.toString());
                    exception = e;
                    return null;
                }
            }
            // Without a connection no request is made, and the network error message is queued for
            // onPostExecute.
            exception = new ApplicationCustomException(getString(R.string.alert_network_error_message));

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("جاري تحديث البيانات...");
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean response) {

            // The failure is reported first, and the height spinner is rebuilt either way, from
            // whatever the cache now holds.
            dialog.dismiss();
            if (exception != null)
                Utils.exceptionRecieved(exception, AddOrderActivity.this, false);
            //Update Sizes and Heights ddls
            ddlListHeight = dbHandler.getProductsHeights(ProductID);
            // The rebuilt adapter replaces the one onCreate attached, so any height chosen before
            // the task ended returns to the placeholder.
            SpinnerNavItem[] arrlistHeight = ddlListHeight.toArray(new SpinnerNavItem[ddlListHeight.size()]);
            ddlAdapter = new SpinnerNavAdapter(AddOrderActivity.this,
                    android.R.layout.simple_spinner_item, arrlistHeight);
            ddlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ddlHeight.setAdapter(ddlAdapter);
            super.onPostExecute(response);
        }

    }
}
