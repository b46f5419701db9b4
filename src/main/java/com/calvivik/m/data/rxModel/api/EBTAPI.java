package com.calvivik.m.data.rxModel.api;

import com.calvivik.m.account.json.AccountResponse;
import com.calvivik.m.account.json.ValidateCodeCheckResponse;
import com.calvivik.m.account.json.ValidateCodeSendResponse;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.customer.entity.CustomerAtta;
import com.calvivik.m.customer.entity.CustomerBatchDelete;
import com.calvivik.m.customer.entity.CustomerDetail;
import com.calvivik.m.customer.entity.CustomerSimple;
import com.calvivik.m.customer.entity.PolicyBean;
import com.calvivik.m.customer.entity.RiskBean;
import com.calvivik.m.customer.net.json.CustomerAttaListJson;
import com.calvivik.m.customer.net.json.CustomerCRUDRetJson;
import com.calvivik.m.customer.net.json.CustomerDetailJson;
import com.calvivik.m.customer.net.json.CustomerNoteDetailJson;
import com.calvivik.m.customer.net.json.CustomerNoteJson;
import com.calvivik.m.customer.net.json.CustomerNoteListJson;
import com.calvivik.m.customer.net.json.CustomerSearchListJson;
import com.calvivik.m.customer.net.json.PolicyAllJson;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.data.bean.FeedbackQuestion;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.data.bean.UserInfo;
import com.calvivik.m.data.entity.NewProductInfo;
import com.calvivik.m.data.rxModel.apibean.ApiOnlinePolicySearchDataBean;
import com.calvivik.m.data.rxModel.apibean.ApiPolicyProducts;
import com.calvivik.m.data.rxModel.apibean.DeleteResult;
import com.calvivik.m.data.rxModel.apibean.DynamicsCountData;
import com.calvivik.m.data.rxModel.apibean.PhoneEventAddParam;
import com.calvivik.m.data.rxModel.apibean.FilterDataBean;
import com.calvivik.m.data.rxModel.apibean.OpportunityItem;
import com.calvivik.m.data.rxModel.apibean.PerformanceAll;
import com.calvivik.m.data.rxModel.apibean.PolicyProposal;
import com.calvivik.m.data.rxModel.apibean.PolicyUrl;
import com.calvivik.m.data.rxModel.apibean.ProductSearchBean;
import com.calvivik.m.data.rxModel.apibean.ProductSearchResult;
import com.calvivik.m.data.rxModel.apibean.SearchHistory;
import com.calvivik.m.data.rxModel.apibean.ThirtyLoginParam;
import com.calvivik.m.msgnote.bean.MsgTypeBean;
import com.calvivik.m.msgnote.bean.TypeMsgItems;
import com.calvivik.m.proposal_v2.dao.response.ResponseProposalCardInfo;
import com.calvivik.m.proposal_v2.dao.response.ResponseTapFile;
import com.calvivik.m.users.bean.CardService;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * The app's server calls (Retrofit + RxJava 2). Paths are relative to ApiProvider's base URL.
 */
public interface EBTAPI {

    @POST("account/thirdLogin")
    Observable<BaseDataResult<UserInfo>> getThirtyLogin(@Body ThirtyLoginParam param);

    @POST("account/logout")
    Observable<Response<ResponseBody>> userLoginOut();

    @FormUrlEncoded
    @POST("account/phone/check")
    Observable<BaseDataResult<AccountResponse>> checkPhoneBound(@Field("phone") String phone, @Field("token") String token);

    @FormUrlEncoded
    @POST("account/code/send")
    Observable<BaseDataResult<ValidateCodeSendResponse>> sendValidateCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("account/code/check")
    Observable<BaseDataResult<ValidateCodeCheckResponse>> checkValidateCode(@Field("phone") String phone,
                                                                            @Field("validateId") String validateId,
                                                                            @Field("code") String code);

    @FormUrlEncoded
    @POST("account/phone/bind")
    Observable<BaseDataResult<AccountResponse>> bindPhone(@Field("phone") String phone, @Field("token") String token);

    @GET
    Observable<List<FeedbackQuestion>> gotoFeedbackTypes(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Observable<Response<ResponseBody>> gotoFeedback(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);

    @GET("agent/authenticate")
    Observable<BaseDataResult<UserInfo>> isAuthenticate();

    @GET("agent/card")
    Observable<BaseDataResult<UserInfo.CardInfo>> getERPCardInfo();

    @GET("agent/performance")
    Observable<BaseDataResult<PerformanceAll>> getPersonalPerformance();

    @GET("agent/dynamics/count")
    Observable<BaseDataResult<DynamicsCountData>> getDynamicsCount();

    /** from: the screen asking; category 1 brands, 2 keywords. */
    @GET("search/history")
    Observable<BaseDataResult<List<SearchHistory>>> getSearchHistorys(@Query("from") int from, @Query("category") int category,
                                                                       @Query("page") int page, @Query("size") int size);

    @GET("product/recommend")
    Observable<BaseDataResult<List<NewProductInfo>>> getRecommondProducts(@Query("page") int page, @Query("count") int count);

    @POST("product/search")
    Observable<BaseDataResult<ProductSearchResult>> getSearchProducts(@Query("page") int page, @Query("count") int count,
                                                                      @Body ProductSearchBean search);

    @GET("company/brands")
    Observable<BaseDataResult<List<Brand>>> getBrandsByCompanyId(@Query("companyId") int companyId);

    @GET("msg/center")
    Observable<BaseDataResult<List<MsgTypeBean>>> getMsgCenterList();

    /** params: type, page, pageSize. */
    @GET("msg/list")
    Observable<BaseDataResult<List<TypeMsgItems>>> getTypeMsgList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("msg/read")
    Observable<BaseDataResult<Boolean>> readMsg(@Field("id") int id);

    /** Clears the agent's history of one category asked by one screen. */
    @POST("search/history/delete")
    Observable<DeleteResult> deleteSearchHistorys(@Query("from") int from, @Query("category") int category);

    /** Products the agent may want to search for, each with its brand. */
    @GET("search/suggestions")
    Observable<BaseDataResult<List<Brand>>> getBrandsMaybeSearch();

    /** Stores a file in the bucket's folder; answers where it is served. */
    @Multipart
    @POST("album/upload")
    Observable<BaseDataResult<ResponseTapFile>> updateFile(@Part MultipartBody.Part file, @Query("name") String name,
                                                           @Query("bucket") String bucket, @Query("path") String path);

    /** The agent's recruiting album. */
    @GET("album/list")
    Observable<BaseDataResult<List<CardService>>> getCardServices();

    /** Saves a new entry (attachmentId 0) or an edited one; answers data.attachmentId. */
    @POST("album/save")
    Observable<Response<ResponseBody>> saveService(@Body CardService service);

    @FormUrlEncoded
    @POST("album/delete")
    Observable<BaseDataResult<Boolean>> deleteCardService(@Field("attachmentId") long attachmentId);

    /** A product's data: {"productVersion","resourceVersion","json"} (json encrypted), or {"validate":false}. */
    @GET("http://datv2.alpha.example:9089/dat/product/json/{productId}")
    Observable<Response<ResponseBody>> getProductJson(@HeaderMap Map<String, String> headers, @Path("productId") String productId);

    @GET("customer/list")
    Observable<BaseDataResult<List<CustomerSimple>>> getCustomerAll();

    @GET("customer/search")
    Observable<CustomerSearchListJson> searchCustomerByName(@Query("name") String name);

    @POST("customer/batchDelete")
    Observable<CustomerCRUDRetJson> deleteBatchCustomer(@Body CustomerBatchDelete customerBatchDelete);

    /** The customers active in the last 30 days, latest first. */
    @GET("customer/active")
    Observable<BaseDataResult<List<CustomerSimple>>> getCustomerAllActive();

    @GET("customer/detail")
    Observable<CustomerDetailJson> getCustomerDetail(@Query("customerId") String customerId);

    /** The agent's proposals grouped by customer; params page, pageSize and an optional keyword. */
    @GET("proposal/customers")
    Observable<BaseDataResult<List<PolicyProposal>>> getPolicyProposals(@QueryMap Map<String, String> params);

    /** Where the proposal is submitted online; empty while it is unfinished. */
    @GET("proposal/policyUrl")
    Observable<BaseDataResult<PolicyUrl>> getPolicyUrl(@Query("pickNum") String pickNum);

    /** Products and proposals a keyword finds. */
    @GET("proposal/search")
    Observable<BaseDataResult<ApiOnlinePolicySearchDataBean>> getOnlinePolicySearch(@Query("keyword") String keyword);

    /** The agent's proposals of a status (-1 all). */
    @GET("proposal/list")
    Observable<BaseDataResult<List<ProposalListItem>>> fetchProposalList(@Query("page") int page, @Query("pageSize") int pageSize,
                                                                         @Query("status") int status);

    @POST("customer/create")
    Observable<CustomerDetailJson> createCustomer(@Body CustomerDetail customer);

    @POST("customer/update")
    Observable<CustomerDetailJson> updateCustomer(@Body CustomerDetail customer);

    @FormUrlEncoded
    @POST("customer/delete")
    Observable<CustomerCRUDRetJson> deleteCustomerById(@Field("customerId") String customerId);

    /** Records an attachment stored in OSS (path: where it is served). */
    @POST("customer/attachment/create")
    Observable<CustomerCRUDRetJson> createAtta(@Body CustomerAtta atta);

    @GET("customer/attachment/list")
    Observable<CustomerAttaListJson> getCustomerAllAttachment(@Query("customerId") String customerId);

    @FormUrlEncoded
    @POST("customer/attachment/delete")
    Observable<CustomerCRUDRetJson> deleteAtta(@Field("attachmentId") String attachmentId);

    /** The customer's proposals, latest first. */
    @GET("customer/proposals")
    Observable<BaseDataResult<List<ProposalListItem>>> getCustomerProposals(@Query("customerId") String customerId);

    @FormUrlEncoded
    @POST("proposal/delete")
    Observable<Response<ResponseBody>> deleteProposal(@Field("pickNum") String pickNum);

    /** The company's brands with their products; params page, pageSize and the filters' keys. */
    @GET("product/brands")
    Observable<BaseDataResult<List<ApiPolicyProducts>>> getBrandsProducts(@QueryMap Map<String, String> params);

    /** Products; params page, pageSize, keyword. */
    @GET("product/list")
    Observable<BaseDataResult<List<NewProductInfo>>> getPolicyProducts(@QueryMap Map<String, String> params);

    @GET("product/filters")
    Observable<BaseDataResult<List<FilterDataBean>>> getFilterCollections();

    /** The agent's opportunities, alerts and cloud messages, latest first. */
    @GET("opportunity/list")
    Observable<BaseDataResult<List<OpportunityItem>>> getOpportunities(@Query("page") int page, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("opportunity/read")
    Observable<BaseDataResult<Boolean>> readOpportunity(@Field("id") int id);

    /** A note with its tapes, by the note's id. */
    @GET("customer/note/detail")
    Observable<CustomerNoteDetailJson> getNoteContentByCustomerId(@Query("noteId") String noteId);

    @POST("customer/note/create")
    Observable<CustomerNoteDetailJson> createNote(@Body CustomerNoteJson note);

    @POST("customer/note/update")
    Observable<CustomerNoteDetailJson> updateNote(@Body CustomerNoteJson note);

    @FormUrlEncoded
    @POST("customer/note/delete")
    Observable<CustomerNoteDetailJson> deleteNoteById(@Field("noteId") String noteId);

    /** An ID-card picture to the OCR call the web page names (api), as its side. */
    @Multipart
    @POST
    Observable<BaseDataResult<ResponseProposalCardInfo>> uploadIDPic(@Url String api, @Part MultipartBody.Part file,
                                                                     @Query("side") String side);

    /** Marks the policy's signing link shared. */
    @FormUrlEncoded
    @POST("policy/shareSigning")
    Observable<BaseDataResult> shareSigning(@Field("policyId") Integer policyId);

    /** The agent's customers that hold policies (the policy customers; type 3). */
    @GET("customer/policy/customers")
    Observable<BaseDataResult<List<CustomerSimple>>> getCustomerAllPolicy(@Query("type") int type);

    /** A customer's policies (policyList). */
    @GET("customer/policy/list")
    Observable<BaseDataResult<PolicyAllJson>> getPolicies(@Query("customerId") String customerId);

    /** The brands a policy can be with (companyList). */
    @GET("policy/company/list")
    Observable<BaseDataResult<PolicyAllJson>> getPolicyCompanies(@Query("page") int page, @Query("pageSize") int pageSize);

    /** A brand's main risks. */
    @GET("policy/risk/list")
    Observable<BaseDataResult<List<RiskBean>>> getRisks(@Query("id") String id);

    /** Adds a policy to its customer; answers the policy saved. */
    @POST("customer/policy/create")
    Observable<BaseDataResult<PolicyBean>> createPolicy(@Body PolicyBean policy);

    /** A customer's notes with their tapes. */
    @GET("customer/note/list")
    Observable<CustomerNoteListJson> getNoteListByCustomerId(@Query("customerId") String customerId);

    /** A call to the customer has ended (PhoneStateReceiver). */
    @POST("customer/phoneEvent/create")
    Observable<Response<ResponseBody>> createPhoneEvent(@Query("customerId") String customerId, @Body PhoneEventAddParam param);
}
