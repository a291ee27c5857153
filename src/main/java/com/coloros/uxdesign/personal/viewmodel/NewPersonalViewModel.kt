/*
 * Builds the personal settings card list on a background coroutine and publishes it through
 * LiveData. A volatile flag, set under a lock, keeps two loads from running at once.
 */
package com.coloros.uxdesign.personal.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.personal.PersonalResIds
import com.coloros.uxdesign.personal.creator.ItemFactory
import com.coloros.uxdesign.personal.item.EmptyItem
import com.coloros.uxdesign.personal.item.SettingItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewPersonalViewModel : ViewModel() {
    var cardList = MutableLiveData<List<SettingItem>>()
        private set
    @Volatile
    private var loading = false

    /**
     * A call made while a load is running is dropped. The flag is cleared after the list is
     * published or the load fails.
     */
    @Synchronized
    fun loadCardDtoData(context: Context) {
        if (loading) {
            UxLogger.Companion.logDebug("NewPersonalViewModel", "loadCardDtoData is running")
            return
        }
        // The flag is set before launching and inside the synchronized method, so a second caller
        // sees it even before the coroutine starts.
        loading = true
        GlobalScope.launch {
            try {
                UxLogger.Companion.logDebug(TAG, "loadCardDtoData")
                val list = ArrayList<SettingItem>()
                var needAddEmptyItem = false
                // Example: if index 0 yields no item, an EmptyItem with category 0 is added right
                // after whatever index 2 produced. If there are fewer than three indices, no
                // placeholder is added.
                for (resIndex in PersonalResIds.INSTANCE.indices) {
                    val item = ItemFactory.instance.create(context, resIndex)
                    if (resIndex == 0 && item == null) {
                        needAddEmptyItem = true
                    }
                    if (item != null) {
                        list.add(item)
                    }
                    if (resIndex == 2 && needAddEmptyItem) {
                        val emptyItem = EmptyItem("", -1)
                        emptyItem.category = 0
                        list.add(emptyItem)
                    }
                }
                // postValue is used because this runs off the main thread; observers receive the
                // latest posted list on the main thread.
                cardList.postValue(list)
            } finally {
                loading = false
            }
        }
    }

    companion object {
        private const val TAG = "NewPersonalViewModel"
    }
}
