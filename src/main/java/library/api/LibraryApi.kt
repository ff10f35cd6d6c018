package library.api

import app.billing.SkuInfo
import app.billing.SkuParams
import app.billing.SkuPurchase
import kb.b_2
import kb.o_2
import kb.v_2

interface LibraryApi {
    
    /**
     * Returns one SkuInfo list for the whole batch of requested SkuParams.
     */
    fun search(skus: List<SkuParams>): o_2<List<SkuInfo>>
    
    fun createPlayer(params: SkuParams): b_2
    
    fun getTopics(): v_2<List<SkuPurchase>>
    
    fun start(): o_2<SkuPurchase>
}
