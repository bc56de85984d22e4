/*
 * Declares the Retrofit endpoints of the product-list service, each a POST whose body is a request
 * object and whose address comes from the @Url parameter. Every URL defaults to
 * Servers.getTBBApi() plus an endpoint name, and Kotlin evaluates that default on each call, so a
 * changed server base is picked up on the next request. Results come back as RxJava Observables
 * wrapping ResponseBase, which callers such as ObserverBaseForMvp unpack by resultCode.
 * Area-scoped calls send the area code as an HTTP header rather than in the body.
 */
package com.xg.xgrnproductlist.service

import com.xg.xgrnproductlist.constants.Constants
import com.xg.xgrnproductlist.net.request.RequestAddCart
import com.xg.xgrnproductlist.net.request.RequestBase
import com.xg.xgrnproductlist.net.request.RequestGlobalSearch
import com.xg.xgrnproductlist.net.request.RequestSkuInfo
import com.xg.xgrnproductlist.net.request.RequestSpusInShop
import com.xg.xgrnproductlist.net.response.ResponseAreaList
import com.xg.xgrnproductlist.net.response.ResponseBase
import com.xg.xgrnproductlist.net.response.ResponsePagedBase
import com.xg.xgrnproductlist.net.response.ResponseShopInArea
import com.xg.xgrnproductlist.net.response.entity.EntityCountInCart
import com.xg.xgrnproductlist.net.response.entity.EntityProduct
import com.xg.xgrnproductlist.net.response.entity.EntitySkuInfo
import com.torsario.net.envirenment.Servers
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
    /**
     * 获取当前有哪些城市门店开启
     */
    @POST
    fun getOpenAreaList(
        @Body requestBase: RequestBase,
        @Url url: String = Servers.getTBBApi() + "openedAreaList"
    ): Observable<ResponseBase<ResponseAreaList>>

    /**
     * 获取门店在该城市的全部门店
     */
    @POST
    fun getShopListInArea(
        @Body requestBase: RequestBase,
        @Header("areaCode") areaCode: String,
        @Url url: String = Servers.getTBBApi() + "shopListInArea"
    ): Observable<ResponseBase<ResponseShopInArea>>

    /**
     * Returns products wrapped in ResponsePagedBase, the same paged shape that search returns, so
     * one list handler can serve both.
     */
    @POST
    fun getSpusInShop(
        @Body spusInShop: RequestSpusInShop,
        @Url url: String = Servers.getTBBApi() + "spusInShop"
    ): Observable<ResponseBase<ResponsePagedBase<EntityProduct>>>

    /**
     * 通用搜索 （指定门店）
     * @param areaCode 区域码
     */
    @POST
    fun search(
        @Body globalSearch: RequestGlobalSearch,
        @Header("areaCode") areaCode: String = Constants.DEFAULT_AREA_CODE,
        @Url url: String = Servers.getTBBApi() + "search"
    ): Observable<ResponseBase<ResponsePagedBase<EntityProduct>>>

    @POST
    fun getSkuInfo(
        @Body requestSkuInfo: RequestSkuInfo,
        @Url url: String = Servers.getTBBApi() + "skuInfo"
    ): Observable<ResponseBase<EntitySkuInfo>>

    /**
     * 添加购物车
     */
    @POST
    fun addCart(
        @Body requestAddCart: RequestAddCart,
        @Url url: String = Servers.getTBBApi() + "addCart"
    ): Observable<ResponseBase<Any>>

    /**
     * The body defaults to an empty RequestBase(), so callers can ask for the cart count with no
     * arguments at all.
     */
    @POST
    fun countInCart(
        @Body requestBase: RequestBase = RequestBase(),
        @Url url: String = Servers.getTBBApi() + "countInCart"
    ): Observable<ResponseBase<EntityCountInCart>>
}
