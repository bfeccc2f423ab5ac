package app.feed

import app.model4.ExchangeVersion
import app.quote2.QuoteItem
import com.zenmera.genericmodule.CommonModels.IScrip
import quote2.MarketData
import quote2.QuoteHolder

class FeedMerger {

    fun copyFeedFields(feedFromService : MutableList<MarketData>, wholeFeedList: List<QuoteHolder>){ // passing wholefeed here to update the current instance in memory
        wholeFeedList.forEach { holder->
            feedFromService.filter { holder.quote.scripCode == it.scripCode }.forEach{marketData->
                marketData.rangeValue = holder.quote.ltp
                marketData.sequence = holder.quote.timestamp
                marketData.minPrice = holder.quote.openPrice
                marketData.maxPrice = holder.quote.highPrice
                marketData.dayOpen = holder.quote.upperLimit
                marketData.dayHigh = holder.quote.lowerLimit
                marketData.dayLow = holder.quote.previousClose
                // Read before the swap below, because afterwards holder.quote is marketData.
                val flagCount = holder.quote.status
                // With several matching entries, each later one copies from the previous match,
                // and the last one stays as the quote.
                holder.quote = marketData
                holder.quote.flagCount = flagCount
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
        wholeFeedList.forEach { quoteItem ->
            feedFromService.filter { quoteItem.quote.lotSize == it.scripCode }.forEach { marketData->
                marketData.rangeValue = quoteItem.quote.lastPrice
                marketData.sequence = quoteItem.quote.volume
                // Copied before previousClose is overwritten below.
                marketData.dayLow = quoteItem.quote.previousClose
                quoteItem.quote.lotSize = marketData.scripCode
                quoteItem.quote.previousClose = marketData.previousClose
                quoteItem.quote.high = marketData.lowPrice
                quoteItem.quote.precision = marketData.precision
                quoteItem.quote.lastPrice = marketData.lastPrice
                quoteItem.quote.volume = marketData.timestamp
                quoteItem.quote.turnover = marketData.volumeTraded
                // rangeValue still holds the quote's earlier lastPrice, set above before lastPrice
                // was replaced.
                quoteItem.quote.lowPrice = marketData.rangeValue
                quoteItem.quote = quoteItem.quote
            }
        }
        // A null scrip matches on scripCode alone.
        return feedFromService.filter { it.scripCode == scripCode || ( scrip != null && it.scripCode == scrip.quantity ) }
    }
}
