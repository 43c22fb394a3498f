/*
 * Fetches catalog lists, member data, messages and orders from the app's web API and mirrors them
 * into the local database through DatabaseHandler. Most fetchers follow one path: build a URL from
 * ApplicationConstants.BASE_API_URL, run a blocking GET on a new Apache client from getHttpClient,
 * parse the body with Gson into a list field, then write each row through _dbHandler.
 * getAppConfigurations chains twelve of these fetchers in a fixed order, while the remaining
 * public methods are called one at a time. SetUserRegID is the only call that goes through the
 * asynchronous client. Fetch failures are mostly rethrown as ApplicationCustomException, which
 * getAppConfigurations catches and prints.
 */
package com.taldevan.android.artfriend.managers;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldevan.android.artfriend.R;
import com.taldevan.android.artfriend.entity.BlockNoteSize;
import com.taldevan.android.artfriend.entity.Card;
import com.taldevan.android.artfriend.entity.CardMaterial;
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
import com.taldevan.android.artfriend.entity.Tajlid;
import com.taldevan.android.artfriend.util.ApplicationConstants;
import com.taldevan.android.artfriend.util.ApplicationCustomException;
import com.taldevan.android.artfriend.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestsManager {

	/**
	 * Local database writer created once per manager from the same context; every fetcher stores
	 * its parsed rows through it.
	 */
	DatabaseHandler _dbHandler;
	/**
	 * Kept for the connectivity check and for the localized error_message string placed in
	 * rethrown exceptions.
	 */
	private Context context;
	/**
	 * Each list field holds the result of the last fetch of its kind. A fetch replaces the whole
	 * reference with what Gson returns, so these initial empty lists only matter before the first
	 * fetch, and afterwards a field can be null.
	 */
	ArrayList<RollupSize> _ListRollupSizes = new ArrayList<RollupSize>();
	ArrayList<RollupMaterial> _ListRollupMaterials = new ArrayList<RollupMaterial>();
	ArrayList<CardMaterial> _ListCardMaterials = new ArrayList<CardMaterial>();
	ArrayList<BlockNoteSize> _ListBlockNoteSizes = new ArrayList<BlockNoteSize>();
	ArrayList<MSG> _ListMSGS = new ArrayList<MSG>();
	ArrayList<Card> _ListCARDS = new ArrayList<Card>();
	ArrayList<ProductImage> _ListProductImages = new ArrayList<ProductImage>();
	ArrayList<Order> _ListOrders = new ArrayList<Order>();
	ArrayList<Product> _ListProducts = new ArrayList<Product>();
	ArrayList<Tajlid> _ListTajlid = new ArrayList<Tajlid>();
	ArrayList<ProductWidth> _ListProductWidths = new ArrayList<ProductWidth>();
	ArrayList<ProductHeight> _ListProductHeights = new ArrayList<ProductHeight>();
	ArrayList<ProductSize> _ListProductSizes = new ArrayList<ProductSize>();
	ArrayList<ProductMaterial> _ListProductMaterials = new ArrayList<ProductMaterial>();
	/**
	 * Written by both getOrderDetails and getAllOrdersDetails, so it holds the result of whichever
	 * of the two ran last.
	 */
	ArrayList<OrderDetails> _ListOrderDetails = new ArrayList<OrderDetails>();
	/**
	 * Asynchronous client used only by SetUserRegID; the blocking fetchers build their own clients
	 * through getHttpClient.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Shared by every request method, each of which overwrites it with its own address just before
	 * building the request, so after a call it holds the last URL used.
	 */
	String url;
	String registrationId;

	ConnectionDetector cd;

	/**
	 * Builds the connection helper and the database handler from the given context before any
	 * request method can run.
	 */
	public RequestsManager(Context context) {
		this.cd = new ConnectionDetector(context);

		this.context = context;
		_dbHandler = new DatabaseHandler(context);
	}

	public boolean isConnected() {
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// comes first and short-circuits the availability and connection checks on the same call.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isAvailable()
				&& connectivityManager.getActiveNetworkInfo().isConnected();
		return isConnected;

	}

	/**
	 * Runs the catalog, message and order fetchers in sequence, stopping at the first that returns
	 * false or throws. memberId is used only by the message, order and order-detail fetches.
	 * Without a connection nothing is fetched and the method still returns true.
	 */
	public boolean getAppConfigurations(int memberId) {
		try {

			if (isConnected()) {
				// Catalog lists are fetched before the member-specific data, so a failure partway
				// through leaves earlier tables updated and the later ones as they were.
				if (!getAllRollupSizes()) {
					return false;
				}
				if (!getAllRollupMaterials()) {
					return false;
				}
				if (!getAllCardMaterials()) {
					return false;
				}
				if (!getAllBlockNoteSizes()) {
					return false;
				}
				if (!getAllProducts()) {
					return false;
				}
				if (!getAllBindings()) {
					return false;
				}
				if (!getAllProductSizes()) {
					return false;
				}
				if (!getAllProductMaterials()) {
					return false;
				}
				if (!getAllProductsWidth()) {
					return false;
				}
				// The last three fetches are scoped to the member; for example memberId 7 gives
				// URLs whose query string ends in MemberID=7.
				if (!getAllMSG(memberId)) {
					return false;
				}

				if (!getAllOrders(memberId)) {
					return false;
				}
				if (!getAllOrdersDetails(memberId)) {
					return false;
				}
			}

		} catch (Exception e) {
			// Any exception, including the ApplicationCustomException the fetchers throw, ends the
			// chain here and is only printed, after which control falls through to return true.
			System.out.println("Request Manager getAppConfigurations Error: "
					+ e.toString());
		}
		return true;
	}

	public void SetUserRegID(int userId, String regId) {

		// Sends the registration id to the server without waiting: client.get returns at once, and
		// the handler below only calls the base implementations, so the response and any failure
		// are not acted on. userId and regId are appended to the query string as given.
		url = ApplicationConstants.BASE_API_URL
				+ "MemberInfo/AddMemberRegID?UserID=" + userId + "&RegId="
				+ regId;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// called before request is started
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	// GET CURRENT MEMBER DATA
	public boolean updateCurrentMemberData(int MemberID) throws Exception {
		// Fetches one member as a single JSON object and stores it locally; unlike the list
		// fetchers it reads each field by hand with org.json rather than Gson.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "MemberInfo/getMemberData?MemberID=" + MemberID;
		// execute below blocks until the response arrives or a timeout fires, so this and the
		// other synchronous fetchers must run off the Android main thread, where the platform
		// rejects network calls.
		httpClient = getHttpClient();
		get = new HttpGet(url);
		Member _member = null;
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			JSONObject jsonObjRecv = new JSONObject(responseString);
			if (jsonObjRecv != null) {
				try {
					// Only an error field reading "null" or empty counts as success. org.json's
					// getString turns a JSON null into the text "null", so both a null and an
					// empty error pass, while any other text skips the save and still returns
					// true.
					if ("null".equals(jsonObjRecv.getString("error"))
							|| "".equals(jsonObjRecv.getString("error"))) {
						_member = new Member();
						_member.MemberID = jsonObjRecv.getInt("MemberID");
						_member.Name = jsonObjRecv.getString("Name");
						_member.Mobile = jsonObjRecv.getString("Mobile");
						_member.CoName = jsonObjRecv.getString("CoName");
						_member.Credit = jsonObjRecv.getString("Credit");
						_member.Pic = jsonObjRecv.getString("Pic");
						try {
							// The member is stored only after all six fields parse; a missing
							// field throws JSONException before this call, which returns true
							// without saving a partial member.
							_dbHandler.addMember(_member);
						} catch (Exception e) {
							// failures while saving the member are ignored
						}
					}
				} catch (JSONException e) {
					// incomplete member data is ignored
					return true;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The exact-class test passes ApplicationCustomException through unchanged; anything
			// else, including a subclass of it, is wrapped with its own toString text rather than
			// the localized message the other fetchers use.
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(e.toString());
			}
		}
		return true;
	}

	// GET ALL BLOCK NOTE SIZES
	public boolean getAllBlockNoteSizes() throws Exception {
		// Adds each block note size from the server to the database without clearing the table
		// first, unlike the fetchers that call a del method before adding.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getAllBlockNoteSizes";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			// The TypeToken gives Gson the element type, so each entry is built as a
			// BlockNoteSize. The assignment to ArrayList relies on Gson building that list type.
			_ListBlockNoteSizes = new Gson()
					.fromJson(responseString,
							new TypeToken<List<BlockNoteSize>>() {
							}.getType());
			// The only list fetcher that checks the Gson result for null. Gson returns null for an
			// empty body or a literal null, which here just skips the loop and returns true.
			if (_ListBlockNoteSizes != null && _ListBlockNoteSizes.size() > 0) {
				for (BlockNoteSize blockNoteSize : _ListBlockNoteSizes) {
					// Rows are copied field by field, so only BlockNoteSizeID, SizeID and SizeName
					// reach the database; any other field keeps its default in the copy.
					BlockNoteSize p = new BlockNoteSize();
					p.BlockNoteSizeID = blockNoteSize.BlockNoteSizeID;
					p.SizeID = blockNoteSize.SizeID;
					p.SizeName = blockNoteSize.SizeName;
					_dbHandler.addBlockNoteSize(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Other errors, such as timeouts, I/O failures or Gson syntax errors, are replaced by
			// an ApplicationCustomException carrying the localized error_message string, so
			// callers see one message for every network or parse failure.
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL CARD MATERIALS
	public boolean getAllCardMaterials() throws Exception {
		// Same flow as getAllBlockNoteSizes for card materials, copying the ID, MaterialID,
		// MaterialName and typ fields and adding without clearing existing rows.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL + "AllLists/getAllCardMaterials";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListCardMaterials = new Gson().fromJson(
					responseString, new TypeToken<List<CardMaterial>>() {
					}.getType());
			// With no null check, a body that Gson parses to null throws NullPointerException
			// here, which the catch turns into the generic error message.
			if (_ListCardMaterials.size() > 0) {
				for (CardMaterial cardMaterial : _ListCardMaterials) {
					CardMaterial p = new CardMaterial();
					p.CardMaterialID = cardMaterial.CardMaterialID;
					p.MaterialID = cardMaterial.MaterialID;
					p.MaterialName = cardMaterial.MaterialName;
					p.typ = cardMaterial.typ;
					_dbHandler.addCardMaterial(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL ROLLUP MATERIALS
	public boolean getAllRollupMaterials() throws Exception {
		// Same add-only flow for rollup materials, copying RollupMaterialID, MaterialID,
		// MaterialName and typ for each row.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getAllRollupMaterials";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListRollupMaterials = new Gson()
					.fromJson(responseString,
							new TypeToken<List<RollupMaterial>>() {
							}.getType());
			if (_ListRollupMaterials.size() > 0) {
				for (RollupMaterial rollupMaterial : _ListRollupMaterials) {
					RollupMaterial p = new RollupMaterial();
					p.RollupMaterialID = rollupMaterial.RollupMaterialID;
					p.MaterialID = rollupMaterial.MaterialID;
					p.MaterialName = rollupMaterial.MaterialName;
					p.typ = rollupMaterial.typ;
					_dbHandler.addRollupMaterial(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL ROLLUP SIZES
	public boolean getAllRollupSizes() throws Exception {
		// First fetch in getAppConfigurations; stores each rollup size's ID, name and typ, adding
		// rows without a prior delete.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL + "AllLists/getAllRollupSizes";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListRollupSizes = new Gson().fromJson(
					responseString, new TypeToken<List<RollupSize>>() {
					}.getType());
			if (_ListRollupSizes.size() > 0) {
				for (RollupSize rollupSize : _ListRollupSizes) {
					RollupSize p = new RollupSize();
					p.RollupSizeID = rollupSize.RollupSizeID;
					p.RollupSizeName = rollupSize.RollupSizeName;
					p.typ = rollupSize.typ;
					_dbHandler.addRollupSize(p);
				}
			}
		}

		// On error
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET A MEMBER CREDIT
	public String getMemberCredit(int memberID) throws Exception {
		// Fetches a member's credit as plain text, stores it locally and returns it. Failures here
		// are printed instead of rethrown, even though the method declares throws Exception.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "MemberInfo/newUserCredit?MemberID=" + memberID;
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			// The body arrives as a JSON string literal, so removing every double quote leaves the
			// raw value: a body of "150" with its quotes becomes 150. Quotes inside the value are
			// removed as well.
			responseString = responseString.replace("\"", "");
			_dbHandler.updateMemberCredit(memberID, responseString);
		}

		// On error
		catch (Exception e) {
			// On failure the method still returns: null if the request or body read failed, or the
			// stripped text if only the database update threw.
			e.printStackTrace();
		}
		return responseString;
	}

	// GET ALL ORDERS
	public boolean getAllOrders(int MemberID) throws Exception {
		// Replaces the locally stored orders with the member's order list from the server.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllOrders/getAllOrders?MemberID=" + MemberID;
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListOrders = new Gson().fromJson(
					responseString, new TypeToken<List<Order>>() {
					}.getType());
			// Local orders are deleted only when the response has at least one order, so an empty
			// list from the server leaves the previous orders in place. Every fetcher that calls a
			// del method follows this rule.
			if (_ListOrders.size() > 0) {
				_dbHandler.delAllOrders();
				for (Order rowOrder : _ListOrders) {
					// Copies ten order fields, from OrderID through StatusID, into a fresh Order
					// before adding it; other fields keep their defaults.
					Order p = new Order();
					p.OrderID = rowOrder.OrderID;
					p.Quantity = rowOrder.Quantity;
					p.OrderDate = rowOrder.OrderDate;
					p.Total = rowOrder.Total;
					p.PaidValue = rowOrder.PaidValue;
					p.Credit = rowOrder.Credit;
					p.Change = rowOrder.Change;
					p.Status = rowOrder.Status;
					p.WillFinishedON = rowOrder.WillFinishedON;
					p.StatusID = rowOrder.StatusID;
					_dbHandler.addOrder(p);
				}
			}
		}
		catch (Exception e) {
			System.out.println("getAllOrders Err...");
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ORDER DETAILS FOR SPECIFIC ORDER
	public boolean getOrderDetails(int OrderID) throws Exception {
		// Refreshes the details of one order; only rows for the requested OrderID are deleted
		// first, so other orders' details stay in the table.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllOrders/getOrderDetails?OrderID=" + OrderID;
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListOrderDetails = new Gson().fromJson(
					responseString, new TypeToken<List<OrderDetails>>() {
					}.getType());
			if (_ListOrderDetails.size() > 0) {
				// The delete is scoped by the requested OrderID, while each added row keeps the
				// OrderID that came in the server's response.
				_dbHandler.delOrderDetails(OrderID);
				for (OrderDetails rowOrderDetails : _ListOrderDetails) {
					OrderDetails p = new OrderDetails();
					p.OrderID = rowOrderDetails.OrderID;
					p.Q = rowOrderDetails.Q;
					p.Finished = rowOrderDetails.Finished;
					p.Total = rowOrderDetails.Total;
					p.Price = rowOrderDetails.Price;
					p.Received = rowOrderDetails.Received;
					p.Desc = rowOrderDetails.Desc;
					p.WillFinishedON = rowOrderDetails.WillFinishedON;
					_dbHandler.addOrderDetails(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("getAllOrdersDetails Err...");
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL ORDERS DETAILS
	public boolean getAllOrdersDetails(int MemberID) throws Exception {
		// Member-wide version of getOrderDetails: clears every stored detail row before adding the
		// new ones, and is the last fetch in getAppConfigurations, after getAllOrders.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllOrders/getAllOrdersDetails?MemberID=" + MemberID;
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListOrderDetails = new Gson().fromJson(
					responseString, new TypeToken<List<OrderDetails>>() {
					}.getType());
			if (_ListOrderDetails.size() > 0) {
				_dbHandler.delAllOrdersDetails();
				for (OrderDetails rowOrderDetails : _ListOrderDetails) {
					OrderDetails p = new OrderDetails();
					p.OrderID = rowOrderDetails.OrderID;
					p.Q = rowOrderDetails.Q;
					p.Finished = rowOrderDetails.Finished;
					p.Total = rowOrderDetails.Total;
					p.Price = rowOrderDetails.Price;
					p.Received = rowOrderDetails.Received;
					p.Desc = rowOrderDetails.Desc;
					p.WillFinishedON = rowOrderDetails.WillFinishedON;
					_dbHandler.addOrderDetails(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("getAllOrdersDetails Err...");
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL MESSAGES FOR THIS MEMBER
	public boolean getAllMSG(int MemberID) throws Exception {
		// Replaces all stored messages with the member's messages, copying id, subject, body,
		// type, media URL and date for each.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "MemberInfo/getAllMessages?MemberID=" + MemberID;
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListMSGS = new Gson().fromJson(responseString,
					new TypeToken<List<MSG>>() {
					}.getType());
			if (_ListMSGS.size() > 0) {
				_dbHandler.delAllMSGS();
				for (MSG msgRow : _ListMSGS) {
					MSG p = new MSG();
					p.MSGID = msgRow.MSGID;
					p.Subject = msgRow.Subject;
					p.MSG = msgRow.MSG;
					p.Typ = msgRow.Typ;
					p.MediaURL = msgRow.MediaURL;
					p.AddDate = msgRow.AddDate;
					_dbHandler.addMSG(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL PRODUCTS
	public boolean getAllProducts() throws Exception {
		// Products, like product images, are stored as parsed without the field-by-field copy, so
		// every field Gson filled is handed to the database handler.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL + "AllLists/getAllProducts";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProducts = new Gson().fromJson(
					responseString, new TypeToken<List<Product>>() {
					}.getType());
			if (_ListProducts.size() > 0) {
				_dbHandler.delAllProducts();
				for (Product product : _ListProducts) {
					_dbHandler.addProduct(product);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("getAllProducts Err...");
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL BINDINGS
	public boolean getAllBindings() throws Exception {
		// Replaces the stored bindings, keeping only TajlidID and Title from each row.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL + "AllLists/getAllBindings";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListTajlid = new Gson().fromJson(
					responseString, new TypeToken<List<Tajlid>>() {
					}.getType());
			if (_ListTajlid.size() > 0) {
				_dbHandler.delAllTajlid();
				for (Tajlid tajlidRow : _ListTajlid) {
					Tajlid p = new Tajlid();
					p.TajlidID = tajlidRow.TajlidID;
					p.Title = tajlidRow.Title;
					_dbHandler.addTajlid(p);
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL PRODUCT IMAGES
	public boolean getAllProductImages() throws Exception {
		// Not part of getAppConfigurations; clears and reloads all product images when called on
		// its own, passing each parsed object straight to the database.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getAllProductImages";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProductImages = new Gson()
					.fromJson(responseString,
							new TypeToken<List<ProductImage>>() {
							}.getType());
			if (_ListProductImages.size() > 0) {
				_dbHandler.delAllProductImages();
				for (ProductImage productImage : _ListProductImages) {
					_dbHandler.addProductImage(productImage);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL TYPES OF CARD
	public boolean getAllCards() throws Exception {
		// Not part of getAppConfigurations; replaces the stored card types, keeping only CardID
		// and CardName.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL + "AllLists/getAllCards";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListCARDS = new Gson().fromJson(responseString,
					new TypeToken<List<Card>>() {
					}.getType());
			if (_ListCARDS.size() > 0) {
				_dbHandler.delAllCards();
				for (Card cardRow : _ListCARDS) {
					Card p = new Card();
					p.CardID = cardRow.CardID;
					p.CardName = cardRow.CardName;
					_dbHandler.addCard(p);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL PRODUCTS WIDTH
	public boolean getAllProductsWidth() throws Exception {
		// Replaces all stored product widths, copying WidthID, ProductID and Width for each row.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getAllProductsWidth";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProductWidths = new Gson().fromJson(
					responseString, new TypeToken<List<ProductWidth>>() {
					}.getType());
			if (_ListProductWidths.size() > 0) {
				_dbHandler.delAllProductWidths();
				for (ProductWidth rowProductWidth : _ListProductWidths) {
					ProductWidth p = new ProductWidth();
					p.WidthID = rowProductWidth.WidthID;
					p.ProductID = rowProductWidth.ProductID;
					p.Width = rowProductWidth.Width;
					_dbHandler.addProductWidth(p);
				}
			}

		}
		// On error
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("getAllProductsWidth Err...");
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET PRODUCTS HEIGHTS
	public boolean getProductHeights(int ProductID) throws Exception {
		// Refreshes the heights of one product; only that ProductID's rows are deleted before the
		// server's rows are added.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getProductHeights?ProductID=" + ProductID;
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProductHeights = new Gson()
					.fromJson(responseString,
							new TypeToken<List<ProductHeight>>() {
							}.getType());
			if (_ListProductHeights.size() > 0) {
				_dbHandler.delProductHeights(ProductID);
				for (ProductHeight rowProductHeights : _ListProductHeights) {
					ProductHeight p = new ProductHeight();
					p.HeightId = rowProductHeights.HeightId;
					p.ProductID = rowProductHeights.ProductID;
					p.Height = rowProductHeights.Height;
					_dbHandler.addProductHeight(p);
				}
			}

		}
		// On error
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL PRODUCTS HEIGHTS
	public boolean getAllProductsHeight() throws Exception {
		// Not part of getAppConfigurations; clears every stored product height, unlike
		// getProductHeights, before adding the full list.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getAllProductsHeight";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProductHeights = new Gson()
					.fromJson(responseString,
							new TypeToken<List<ProductHeight>>() {
							}.getType());
			if (_ListProductHeights.size() > 0) {
				_dbHandler.delAllProductsHeights();
				for (ProductHeight rowProductHeight : _ListProductHeights) {
					ProductHeight p = new ProductHeight();
					p.HeightId = rowProductHeight.HeightId;
					p.ProductID = rowProductHeight.ProductID;
					p.Height = rowProductHeight.Height;
					_dbHandler.addProductHeight(p);
				}
			}

		}
		// On error
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET ALL PRODUCTS SIZE
	public boolean getAllProductSizes() throws Exception {
		// Replaces all stored product sizes, copying five fields: ProductSizeID, SizeID,
		// ProductID, Size and Width.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL + "AllLists/getAllProductSizes";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProductSizes = new Gson().fromJson(
					responseString, new TypeToken<List<ProductSize>>() {
					}.getType());
			if (_ListProductSizes.size() > 0) {
				_dbHandler.delAllProductSizes();
				for (ProductSize rowProductSize : _ListProductSizes) {
					ProductSize p = new ProductSize();
					p.ProductSizeID = rowProductSize.ProductSizeID;
					p.SizeID = rowProductSize.SizeID;
					p.ProductID = rowProductSize.ProductID;
					p.Size = rowProductSize.Size;
					p.Width = rowProductSize.Width;
					_dbHandler.addProductSize(p);
				}
			}

		}
		// On error
		catch (Exception e) {
			e.printStackTrace();
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	// GET PRODUCTS MATERIALS
	public boolean getAllProductMaterials() throws Exception {
		// Replaces all stored product materials, copying ProductMaterialID, ProductID, MaterialID,
		// Material and CanSolvan.
		HttpClient httpClient;
		HttpGet get;
		HttpResponse response;

		url = ApplicationConstants.BASE_API_URL
				+ "AllLists/getAllProductMaterials";
		httpClient = getHttpClient();
		get = new HttpGet(url);
		String responseString = null;
		try {
			response = httpClient.execute(get);
			responseString = EntityUtils.toString(response.getEntity());
			_ListProductMaterials = new Gson().fromJson(responseString, new TypeToken<List<ProductMaterial>>() {
			}.getType());
			if (_ListProductMaterials.size() > 0) {
				_dbHandler.delAllProductMaterials();
				for (ProductMaterial rowProductMaterial : _ListProductMaterials) {
					ProductMaterial p = new ProductMaterial();
					p.ProductMaterialID = rowProductMaterial.ProductMaterialID;
					p.ProductID = rowProductMaterial.ProductID;
					p.MaterialID = rowProductMaterial.MaterialID;
					p.Material = rowProductMaterial.Material;
					p.CanSolvan = rowProductMaterial.CanSolvan;
					_dbHandler.addProductMaterial(p);
				}
			}
		}
		// On error
		catch (Exception e) {
			System.out.println("getAllProductMaterials Err...");
			e.printStackTrace();
			// The raw body is printed too, showing what the server sent when parsing failed; it is
			// null when the request itself failed.
			System.out.println(responseString);
			if (e.getClass() == ApplicationCustomException.class)
				throw e;
			else {
				throw new ApplicationCustomException(
						context.getString(R.string.error_message));
			}
		}
		return true;
	}

	/**
	 * Each call builds a new DefaultHttpClient, so no connection or cookie state is shared between
	 * fetches.
	 */
	private HttpClient getHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 70000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 70000;
		// Both timeouts are 70000 ms, that is 70 seconds. The socket timeout bounds each wait for
		// data rather than the whole response, so a slow but steady reply can take longer.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		return httpClient;
	}

}
