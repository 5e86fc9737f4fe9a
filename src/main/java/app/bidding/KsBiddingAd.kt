package app.bidding

/** A Kuaishou ad won in client bidding at [cpm]. */
class KsBiddingAd(val ksAd: BiddingAd, private val cpm: Double) {
    fun getCpm(): Double = cpm
}

interface BiddingAd {
    fun sendWinNotification(price: Int)
}
