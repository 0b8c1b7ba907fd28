/*
 * Declares a Retrofit interface whose methods each map to one server script. Callers pass a
 * Callback that receives the parsed Gson JsonObject or JsonArray, so every method returns void.
 */
package talvebex.pure.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ServiceHelper {

	/**
	 * The vid query value is fixed in the path, so this call always requests the same brand list
	 * and takes only the callback.
	 */
	@GET("/get_VBrandDetails.php?vid=1050007301")
	
	void getBrandDetails(Callback<JsonArray> args);
	
	@FormUrlEncoded
	@POST("/php/DApp/did_login.php")
	void signIn(@Field("username") String username,@Field("password")String pass,Callback<JsonObject> login);

	/**
	 * Every value, including quantity and price, is passed as a string; both the new units and
	 * prev_units are sent.
	 */
	@FormUrlEncoded
	@POST("/php/DApp/update_OrderDetails.php")
	void UpdateOrderDetails(@Field("orderId")String orderId, @Field("vid")String vid,@Field("brands")String brands,
							@Field("quantity")String quantity,@Field("units")String units,@Field("prev_units")String prev_units,
							@Field("price")String price,Callback<JsonObject> s);

	@FormUrlEncoded
	@POST("/php/DApp/update_Remarks.php")
	void UpdateRemark(@Field("remarks")String remarks, @Field("orderId")String orderId, Callback<JsonObject> s);


	@FormUrlEncoded
	@POST("/php/DApp/update_AmountDetails.php")
	void enterAmt(@Field("orderId")String orderId,@Field("amount")String amount,@Field("bottles_returned") String bottles_returned, Callback<JsonObject> s);

	/**
	 * GET methods send their argument as a URL query parameter rather than as a form field.
	 */
	@GET("/php/DApp/get_DOrders.php")
	void getOrders(@Query("did")String did,Callback<JsonObject> s);


	@GET("/php/DApp/get_DOrderDetails.php")
	void getOrderDetails(@Query("orderId")String orderId,Callback<JsonArray> s);

	@GET("/php/DApp/get_didAcntDetails.php")
	void AccountDetails(@Query("did") String did , Callback<JsonObject> s);

}
