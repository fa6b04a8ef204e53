/*
 * Keeps assist hints for the current user and course unit, persists them, and releases them to the
 * UI as their unlock rules are met. getAssitList sets the current key and merges server prompts
 * into a persisted per-key JSON list. cacheIfNotExist adds prompts that arrive as IM messages to
 * the same list. updateUnLockStatus runs unLock on each cached prompt, which appends its id to a
 * persisted comma-separated list. It then rebuilds currentUnlockPrompts in unlock order and
 * notifies listeners. All state lives in the companion object, and most calls return early until
 * getAssitList has set promptKey.
 */
package com.garvabex.parents.module.prompt.adapter

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.pelvibex.audioplayer.HTAudioPlayer
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.extention.toJsonStr
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.im.bean.CustomMsg
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.parents.net.bean.response.AssitHintInfo
import com.garvabex.parents.rx.DataTransformUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.Vector

class PromptHelper {
    companion object {
        var TAG: String = "PromptHelper"
        /**
         * Current scope key built by genkey; empty or null means no unit has been entered, and
         * unLock, updateReadStatus, updateUnLockStatus and cacheIfNotExist then do nothing.
         */
        var promptKey: String? = null
        /**
         * Start time for STOPTIME rules, reset only when promptKey changes, so re-entering the
         * same unit keeps the earlier timer.
         */
        var enterTimeInMillion: Long =System.currentTimeMillis()
        /**
         * Count compared against CLICKSTART rule thresholds; set by triggerUnlock and reset to 0
         * on a key change.
         */
        var clickStart: Int=0
        var listeners: Vector<OnPromptChangedListener>? = null
        /**
         * Unlocked prompts for the current key, ordered by when each was unlocked; rebuilt by
         * updateUnLockStatus.
         */
        var currentUnlockPrompts: MutableList<AssitHintInfo>  =  ArrayList()
        /**
         * Persisted map from scope key to a JSON array of AssitHintInfo; callers copy it to a
         * local, change that, then assign it back so the PreferenceHelper delegate's setter
         * receives the new map.
         */
        var cachedPrompts: HashMap<String, String> by PreferenceHelper("received_assit_hint_info", hashMapOf())

        /**
         * Persisted map from scope key to comma-separated unlocked prompt ids, in unlock order,
         * e.g. "42-1-2-3" -> "7,3".
         */
        var cachedPromptIds: HashMap<String, String> by PreferenceHelper("assit_hint_unlock_info", hashMapOf())
        /**
         * 添加监听器
         */
        fun addListener(listener: OnPromptChangedListener) {
            // The Vector is created lazily on the first registration.
            if (listeners == null) {
                listeners = Vector();
            }
            listeners!!.add(listener)
        }
        /**
         * 移除监听器
         */
        fun removeListener(listener: OnPromptChangedListener) {
            listeners ?: return
            if (listeners?.contains(listener)!!) {
                listeners?.remove(listener)
            }
        }
        /**
         * Loads prompts for a unit, filters them through assemblePromptData, merges them into
         * cachedPrompts and then re-evaluates unlocks.
         */
        fun getAssitList(projectId: Int, classId: Int, unitId: Int) {
            if (UserManager.instance.userId == 0)//未登录则不刷新提示信息
                return
            val key = genkey(projectId, classId, unitId);
            // Switching to another unit drops the in-memory unlocked list and restarts both the
            // timer and the click count. Persisted ids for the old key stay.
            if (TextUtils.isEmpty(promptKey) || !promptKey.equals(key)) {
                currentUnlockPrompts.clear()
                clickStart=0
                enterTimeInMillion = System.currentTimeMillis()
                promptKey = key
            }
            // The result is handled on the main thread; errors are only printed.
            DataTransformUtil.transformData(RetrofitManager.service.getAssitInfoByProjectId(projectId, classId, unitId))
                    .compose(RxTransform.executor2main())
                    .subscribe ( {
                        // If nothing passes validation, the cache is left untouched and no unlock
                        // pass runs.
                        val promptList= assemblePromptData(it.get() as List<AssitHintInfo>)
                        if(promptList.isNotEmpty()){
                            val cached=cachedPrompts
                            val cachedList=mutableListOf<AssitHintInfo>()
                            if (cached.containsKey(key)){
                                val listType= object : TypeToken<MutableList<AssitHintInfo>>(){}.type
                                val list= Gson().fromJson<MutableList<AssitHintInfo>>(cachedPrompts[key],listType)
                                cachedList.addAll(list)
                            }
                            // Merge by prompt id: cached entries win, and only unseen server
                            // prompts are appended. With cached ids [1,2] and server ids [2,3],
                            // the stored list becomes [1,2,3], and entry 2 keeps its cached fields
                            // such as readStatus.
                            if(cachedList.isEmpty()){
                                cachedList.addAll(promptList)
                            }else{
                                val addedPromptIds= mutableListOf<Long>()
                                cachedList.forEach { info -> info.prompt?.id?.let { id -> addedPromptIds.add(id) } }
                                val it=promptList.listIterator()
                                while (it.hasNext()){
                                    if(addedPromptIds.contains(it.next().prompt?.id))  it.remove()
                                }
                                cachedList.addAll(promptList)
                            }
                            cached[key]=Gson().toJson(cachedList)
                            cachedPrompts=cached
                            Log.d(TAG,"getAssitList : ${it.get()}")
                            updateUnLockStatus()
                        }
                    },{it.printStackTrace()})
        }

        /**
         * Returns true only when this call newly unlocks the prompt, and then records its id under
         * promptKey. A prompt that was already unlocked returns false.
         */
        fun unLock(assitHintInfo: AssitHintInfo): Boolean {
            if(TextUtils.isEmpty(promptKey)) return false
            //如果已经解锁了，那么直接返回false
            if(cachedPromptIds.containsKey(promptKey)){
                // The stored ids are compared as strings, so a prompt whose id is null is matched
                // against "null".
                if (cachedPromptIds[promptKey]?.split(",")?.contains(assitHintInfo.prompt?.id.toString())!!)  return false
            }
            //如果没有规则的话则表示直接解锁
            var needUnlock=true
            // Each known rule is checked only while the earlier ones have passed, so every rule
            // must hold. Unknown rule types are skipped. With no rules the prompt unlocks at once.
            if (assitHintInfo.rules?.isNotEmpty()==true){
                // Elapsed time since entering the unit, corrected by
                // CustomApplication.deltaMillisTime. For a STOPTIME rule of 30 and 25 s elapsed,
                // 30 <= 25 fails and the prompt stays locked.
                val stop=System.currentTimeMillis()- CustomApplication.deltaMillisTime-enterTimeInMillion;
                val it=assitHintInfo.rules!!.iterator()
                while (it.hasNext()){
                    val rule=it.next()
                    when(rule.ruleType){
                        "STOPTIME" -> if (needUnlock){
                            needUnlock=rule.ruleNum<=(stop/1000);
                        }
                        "CLICKSTART" -> if (needUnlock){
                            needUnlock=rule.ruleNum<=clickStart
                        }
                        else ->continue
                    }
                }
            }
            // The new id is appended at the end, so the position of an id in the stored string
            // reflects its unlock order.
            if (needUnlock){
                val promptIds=cachedPromptIds
                val addedPromptIds=ArrayList<String>()
                if(promptIds.containsKey(promptKey)){
                    promptIds[promptKey]?.apply {
                        addedPromptIds.addAll(this.split(","))
                    }
                }
                addedPromptIds.add(assitHintInfo.prompt?.id.toString())
                promptKey?.let { promptIds[it] = listToStringOne(addedPromptIds, ',') }
                cachedPromptIds=promptIds
            }
            return needUnlock
        }

        /**
         * Marks one prompt as read, both in the persisted list and in currentUnlockPrompts. It
         * returns false only when promptKey is empty; it returns true even if the id is not found.
         */
        fun updateReadStatus(promptId:Long):Boolean{
            if(TextUtils.isEmpty(promptKey)) return false
            val mPrompts=cachedPrompts
            //如果包含缓存信息
            if (mPrompts.containsKey(promptKey)){
                val listType= object : TypeToken<MutableList<AssitHintInfo>>(){}.type
                val list= Gson().fromJson<MutableList<AssitHintInfo>>(cachedPrompts[promptKey],listType)
                val it=list.listIterator()
                while (it.hasNext()){
                    val item=it.next()
                    if(item.prompt?.id==promptId){
                       item.readStatus=1
                        break
                    }
                }
                // Only the first entry whose id matches is changed in each list.
                promptKey?.let { mPrompts.put(it,Gson().toJson(list)) }
                cachedPrompts=mPrompts
                //更新数据
                val idIterator=currentUnlockPrompts.listIterator()
                while (idIterator.hasNext()){
                    val item=idIterator.next()
                    if(item.prompt?.id==promptId){
                        item.readStatus=1
                        break
                    }
                }
                return true
            }
            return true
        }

        /**
         * Tries to unlock every cached prompt of the current key. It rebuilds
         * currentUnlockPrompts, then plays a sound, if playVoice is true, and notifies listeners
         * once for each prompt unlocked in this pass.
         */
        fun updateUnLockStatus(playVoice:Boolean=true) {
            if(TextUtils.isEmpty(promptKey)) return
            if (cachedPrompts.isEmpty()) return
            val readPrompts = ArrayList<String>()
            // Despite its name, readPrompts holds the ids already unlocked, so those prompts skip
            // unLock.
            if(cachedPromptIds.containsKey(promptKey)){
                cachedPromptIds[promptKey]?.apply {
                    readPrompts.addAll(this.split(",").toMutableList())
                }
            }

            val readyToNotifyDatas = ArrayList<AssitHintInfo>()
            val idList=ArrayList<AssitHintInfo>()
            if (cachedPrompts.containsKey(promptKey)){
                val listType= object : TypeToken<MutableList<AssitHintInfo>>(){}.type
                val list= Gson().fromJson<MutableList<AssitHintInfo>>(cachedPrompts[promptKey],listType)
                idList.addAll(list)
                val it=idList.listIterator()
                while (it.hasNext()){
                    val item=it.next()
                    if(!readPrompts.contains(item.prompt?.id.toString())){
                        // unLock persists each success, so the unlocked list is read again below,
                        // after this loop.
                        val unlocked=unLock(item)
                        if(unlocked)  readyToNotifyDatas.add(item)
                    }
                }
            }

            //重新排序
            val resultMap = LinkedHashMap<Int, AssitHintInfo>()
            readPrompts.clear()
            if(cachedPromptIds.containsKey(promptKey)){
                cachedPromptIds[promptKey]?.apply {
                    readPrompts.addAll(this.split(","))
                }
            }
            // Each unlocked prompt is keyed by the position of its id in the unlock list. With
            // unlock ids "7,3" and cached order [3,7], the TreeMap yields [7,3].
            val resultIte=idList.listIterator()
            while (resultIte.hasNext()){
                val item=resultIte.next()
                if (readPrompts.contains(item.prompt?.id.toString())) {
                    //放入待排序集合
                    resultMap.put(readPrompts.indexOf(item.prompt?.id.toString()),item)
                }
            }
            if (!resultMap.isNullOrEmpty()){
                // When nothing is unlocked, currentUnlockPrompts keeps its previous contents.
                val mapTmp = TreeMap(resultMap as Map<Int, AssitHintInfo>?)
                currentUnlockPrompts.clear()
                //跟新列表信息
                currentUnlockPrompts.addAll(mapTmp.values)
            }
            val  ite=readyToNotifyDatas.listIterator()
            while (ite.hasNext()){
                val itemNext=ite.next()
                //加载音效
                if (playVoice){
                    // The sound plays once per newly unlocked prompt, not once per pass.
                    HTAudioPlayer.playRawRes(AppParamsImpl.get().p.context(),R.raw.msg_arrived)
                }
                if (listeners!=null){
                    val iterator=listeners!!.listIterator()
                    while(iterator.hasNext()){
                        val listener=iterator.next()
                        // Null entries are dropped from the Vector and are not notified.
                        if (listener == null) {
                            listeners!!.remove(listener)
                            iterator.remove()
                            continue
                        }
                        listener.onPromptChanged(itemNext)
                    }
                }
            }
        }

        /**
         * Adds a prompt received in an IM message's "expand" field to the current key's cache.
         * Returns true only if its id was not cached yet.
         */
        fun cacheIfNotExist(customMsg: CustomMsg):Boolean{
            val promptString=(customMsg.msg as LinkedTreeMap<String, Any>).getValue("expand").toJsonStr
            val mobileHintInfo= Gson().fromJson<AssitHintInfo>(promptString,AssitHintInfo::class.java)
            // The message is parsed before this check, so a malformed payload throws even when no
            // unit has been entered.
            if(TextUtils.isEmpty(promptKey)) return  false
            // Receipt is reported through PromptAssistBPUtil even when the prompt turns out to be
            // a duplicate.
            mobileHintInfo.prompt?.id?.let {
                PromptAssistBPUtil.receive(it,PromptAssistBPUtil.parseType(mobileHintInfo.prompt?.contentType))
            }
            val hashMap=cachedPrompts
            val prompts=ArrayList<AssitHintInfo>()
            if(hashMap.containsKey(promptKey)){
                val listType= object : TypeToken<MutableList<AssitHintInfo>>(){}.type
                val list= Gson().fromJson<MutableList<AssitHintInfo>>(cachedPrompts[promptKey],listType)
                prompts.addAll(list)
            }
            prompts.forEach {
                if(it.prompt?.id==mobileHintInfo.prompt?.id){
                    return false
                }
            }
            prompts.add(mobileHintInfo)
            promptKey?.let { hashMap.put(it,Gson().toJson(prompts)) }
            cachedPrompts=hashMap
            return true
        }


        /**
         * Stores the latest click count and re-evaluates, so CLICKSTART rules can now pass.
         */
        fun triggerUnlock(clickStart:Int){
            this.clickStart=clickStart
            updateUnLockStatus()
        }

        /**
         * Keeps only prompts whose info JSON has a mobile field for their content type. Unknown
         * types are dropped, and info that is not valid JSON throws from the JSONObject or
         * JSONArray constructor.
         */
        fun assemblePromptData(prompts: List<AssitHintInfo>) :ArrayList<AssitHintInfo>{//解析数据并校验数据是否正确
            val combinePrompts= ArrayList<AssitHintInfo>()
           prompts.forEach { item->
                  when{
                      TextUtils.equals("TEXT",item.prompt?.contentType)->{
                          val textContent=JSONObject(item.prompt!!.info)
                          // TEXT needs either field. IMAGES needs at least one element with
                          // mobileUrl. AUDIO needs mobileUrl. VIDEO needs mobileAliVideoUrl.
                          if(!textContent.has("mobileAlertSection")&&!textContent.has("mobileAdditionalState")){
                              return@forEach
                          }
                      }
                      TextUtils.equals("IMAGES",item.prompt?.contentType)->{
                          var exist=false
                          val imageArray=JSONArray(item.prompt!!.info)
                          for (i in 0 until imageArray.length()) {
                              val image=(imageArray[i] as JSONObject)
                              if (image.has("mobileUrl")){
                                  exist=true
                                  break
                              }
                          }
                          if(!exist) {
                              return@forEach
                          }
                      }
                      TextUtils.equals("AUDIO",item.prompt?.contentType)->{
                          val audioUrl=JSONObject(item.prompt!!.info)
                          if(!audioUrl.has("mobileUrl")){
                              return@forEach
                          }
                      }
                      TextUtils.equals("VIDEO",item.prompt?.contentType)->{
                          val videoUrl=JSONObject(item.prompt!!.info)
                          if(!videoUrl.has("mobileAliVideoUrl")){
                              return@forEach
                          }
                      }
                      else -> return@forEach
                  }
                  // Reached only by items that fell through their branch without returning.
                  combinePrompts.add(item)
           }
            return combinePrompts
        }

        /**
         * Runs the same mobile-field checks as assemblePromptData on one IM message. It returns
         * false when no unit has been entered.
         */
        @Throws(JSONException::class)
        fun isMobileAssintHint(customMsg: CustomMsg) :Boolean{//解析数据并校验数据是否正确
            val promptString=(customMsg.msg as LinkedTreeMap<String, Any>).getValue("expand").toJsonStr
            val mobileHintInfo= Gson().fromJson<AssitHintInfo>(promptString,AssitHintInfo::class.java)
            if(TextUtils.isEmpty(promptKey))return false
            when{
                TextUtils.equals("TEXT",mobileHintInfo.prompt?.contentType)->{
                    val textContent=JSONObject(mobileHintInfo.prompt!!.info)
                    if(textContent.has("mobileAlertSection")||textContent.has("mobileAdditionalState")){
                        return true
                    }
                }
                TextUtils.equals("IMAGES",mobileHintInfo.prompt?.contentType)->{
                    val imageArray=JSONArray(mobileHintInfo.prompt!!.info)
                    for (i in 0 until imageArray.length()) {
                        val image=(imageArray[i] as JSONObject)
                        if (image.has("mobileUrl")){
                            return true
                        }
                    }
                }
                TextUtils.equals("AUDIO",mobileHintInfo.prompt?.contentType)->{
                    val audioUrl=JSONObject(mobileHintInfo.prompt!!.info)
                    if(audioUrl.has("mobileUrl")){
                        return true
                    }
                }
                TextUtils.equals("VIDEO",mobileHintInfo.prompt?.contentType)->{
                    val videoUrl=JSONObject(mobileHintInfo.prompt!!.info)
                    if(videoUrl.has("mobileAliVideoUrl")){
                        return true
                    }
                }
            }
            return false
        }


        /**
         * Joins items with the separator and then cuts the trailing one: ["5","9"] gives "5,9,"
         * and then "5,9". An empty list gives "".
         */
        fun listToStringOne(list:List<Any>, separator:Char):String{
            val builder = StringBuilder()
            for (item in list) {
                builder.append(item)
                builder.append(separator)
            }
            if (builder.isEmpty()) {
                return ""
            }
            return builder.toString().substring(0,builder.toString().length-1)
        }


        /**
         * The user id is part of the key, so cached prompts and unlock lists are kept separately
         * per account. For example, user 42, project 1, class 2 and unit 3 give "42-1-2-3".
         */
        fun genkey(projectId: Int, classId: Int, unitId: Int) :String{
            return "${UserManager.instance.userId}-${projectId}-${classId}-${unitId}"
        }
    }
}
