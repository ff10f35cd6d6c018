/*
 * Declares an RxJava contract over billing types: SKU lookups emit lists, one call only completes,
 * and purchases arrive as one list or as a stream.
 */
package library.api

import app.billing.SkuInfo
import app.billing.SkuParams
import app.billing.SkuPurchase
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface LibraryApi {
    
    fun search(skus: List<SkuParams>): Observable<List<SkuInfo>>
    
    fun createPlayer(params: SkuParams): Completable
    
    fun getTopics(): Single<List<SkuPurchase>>
    
    fun start(): Observable<SkuPurchase>
}
