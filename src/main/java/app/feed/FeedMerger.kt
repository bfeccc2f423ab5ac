package app.feed

import app.model4.ExchangeVersion
import app.quote2.QuoteItem
import com.zenmera.genericmodule.CommonModels.IScrip
import quote2.MarketData
import quote2.QuoteHolder

class FeedMerger {

    fun copyFeedFields(feedFromService : MutableList<MarketData>, wholeFeedList: List<QuoteHolder>){ // passing wholefeed here to update the current instance in memory
        //todo replace 'it1' below
        wholeFeedList.forEach { it1->
            feedFromService.filter { it1.quote.scripCode == it.scripCode }.forEach{marketData->
                marketData.rangeValue = it1.quote.ltp
                marketData.sequence = it1.quote.timestamp
                marketData.minPrice = it1.quote.openPrice
                marketData.maxPrice = it1.quote.highPrice
                marketData.dayOpen = it1.quote.upperLimit
                marketData.dayHigh = it1.quote.lowerLimit
                marketData.dayLow = it1.quote.previousClose
                // Read before the swap below, because afterwards it1.quote is marketData.
                val flagCount = it1.quote.status
                // With several matching entries, each later one copies from the previous match,
                // and the last one stays as the quote.
                it1.quote = marketData
                it1.quote.flagCount = flagCount
            }
        }
    }

    /** Adds the (exchange + exchangeToken) keys of the watchlist that are missing from [sortedList]. */
    fun mergeSortedKeys(marketwatchListScrips: List<QuoteHolder> , sortedList: MutableList<ExchangeVersion>){
        val watchListKeys = marketwatchListScrips.map { it.scrip.exchange.value.toString()+it.scrip.quantity.toString()}
        val oldKeys = sortedList.map { it.exchange.toInt().toString() + it.version.toString() }
        // List subtraction keeps repeats, so the result is made distinct and a key missing from
        // sortedList is added only once.
        val diffKeys = (watchListKeys - oldKeys).distinct()
        diffKeys.forEach { m ->
            val newVersion = ExchangeVersion()
            // Relies on the exchange part being two characters: "123456" gives exchange 12,
            // version 3456.
            newVersion.exchange = m.substring(0, 2).toShort()
            newVersion.version = m.substring(2).toInt()
            sortedList.add(newVersion)
        }
    }


    /** Syncs the matching entries of both feeds and returns the service feed entries for [scripCode] or [scrip]. */
    fun filterFeedByScrip(feedFromService: MutableList<MarketData>, wholeFeedList: MutableList<QuoteItem>, scripCode: Int, scrip: IScrip?) : List<MarketData>  {
        //todo replace 'it1' below
        wholeFeedList.forEach { it1 ->
            feedFromService.filter { it1.quote.lotSize == it.scripCode }.forEach { marketData->
                marketData.rangeValue = it1.quote.lastPrice
                marketData.sequence = it1.quote.volume
                // Copied before previousClose is overwritten below.
                marketData.dayLow = it1.quote.previousClose
                it1.quote.lotSize = marketData.scripCode
                it1.quote.previousClose = marketData.previousClose
                it1.quote.high = marketData.lowPrice
                it1.quote.precision = marketData.precision
                it1.quote.lastPrice = marketData.lastPrice
                it1.quote.volume = marketData.timestamp
                it1.quote.turnover = marketData.volumeTraded
                // rangeValue still holds the quote's earlier lastPrice, set above before lastPrice
                // was replaced.
                it1.quote.lowPrice = marketData.rangeValue
                it1.quote = it1.quote
            }
        }
        // A null scrip matches on scripCode alone.
        return feedFromService.filter { it.scripCode == scripCode || ( scrip != null && it.scripCode == scrip.quantity ) }
    }
}
