/*
 * Keeps one message queue per shop in a static map keyed by the shop id as a string, saves each
 * queue under its key in the "message.dat" store through BehaviorFileStore, and fetches messages
 * from a push endpoint. getInstance must run first, because it creates the map and fills it with
 * the stored queues of the shops in FavoriteCache. The fetch methods send province, city and
 * business_list parameters and read a NetInfo reply, where code 0 counts as success.
 * AddMessageItem then files each message into its shop's queue and rewrites every queue.
 * GloGetMessageNum sets message_num from the size of one queue.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MessageManager implements Serializable{

	private static final long serialVersionUID = 19840902L;
	/**
	 * Created by the first getInstance call and returned unchanged by every later call.
	 */
	private static MessageManager instance = null;
	/**
	 * Set only by GloGetMessageNum. The save methods here write queues, not the manager, so this
	 * count is not stored with them.
	 */
	private int message_num;
	/**
	 * Shared by all instances and null until getInstance runs. Any method that reads it before
	 * then throws NullPointerException.
	 */
	private static HashMap<String, MessageEquene> list = null;
	public static int glmessage_num = 0;	//全局消息数目
	public int getMessage_num() {
		return message_num;
	}
	public void setMessage_num(int message_num) {
		this.message_num = message_num;
	}
	
	public static HashMap<String, MessageEquene> getList() {
		return list;
	}
	public static void setList(HashMap<String, MessageEquene> list) {
		MessageManager.list = list;
	}
	
	/**
	 * Favorites are read on every call, but they only matter on the first call, when the instance
	 * is still null. Later calls return the same instance and do not reload the map.
	 */
	public static MessageManager getInstance(Context ctx)
	{
		//读取消息列表,如果不存在创建
		SharedPreferences mySharedPreferences = ctx.getSharedPreferences("message.dat", Context.MODE_PRIVATE);
		ArrayList<ShopInfo> info = FavoriteCache.getInstance().getItems();
		if(list == null)
		{
			list = new HashMap<String, MessageEquene>();
		}
		if (instance == null) 
		{
			if(info != null)
			{
				int index = info.size();
				instance = new MessageManager();
				for(int i = 0;i < index;i++)
				{
					//消息列表读取
					String key = String.valueOf(info.get(i).getShopId());
					// The default "null" marks a missing key, so any other stored value means a
					// queue was already saved for this shop and can be loaded into the map.
					if(!mySharedPreferences.getString(key, "null").equals("null"))
					{
						//存在
						MessageEquene obj = 
								(MessageEquene)new BehaviorFileStore().load("message.dat", ctx,key);
						list.put(key, obj);
					}
					else
					{
						//不存在		
						String shopkey = String.valueOf(info.get(i).getShopId());
						// A new empty queue is saved for the shop but is not put in the map here.
						// It enters the map only when AddMessageItem receives a message for that
						// shop.
						MessageEquene listitem = new MessageEquene(info.get(i).getShopId());
						new BehaviorFileStore().save("message.dat", listitem, ctx,shopkey);
					}
				}
			}
			else
			{
				// With no favorites list the map stays empty, but the instance is still created.
				instance = new MessageManager();
			}
		}
		
		return instance;
	}

	public MessageManager()
	{
		init();
	}
	
	void init()
	{
		
	}
	
	/**
	 * The argument must be a String key, or the cast throws. Returns the queue stored under that
	 * key, or null when the preferences hold nothing for it. Reads storage directly and neither
	 * reads nor updates the static map.
	 */
	public Object GetMessageData(Object obj)
	{
		String key = (String)obj;
		BehaviorFileStore tool = new BehaviorFileStore();
		SharedPreferences mySharedPreferences = AppLoader.getInstance().getSharedPreferences("message.dat", Context.MODE_PRIVATE);
		MessageEquene sepShopEquenel = null;
		if(!mySharedPreferences.getString(key, "null").equals("null"))
		{
			sepShopEquenel = 
					(MessageEquene)tool.load("message.dat", 
							AppLoader.getInstance(),key);
		}
		
		return sepShopEquenel;
	}
	
	/**
	 * The argument must be a list of MessageEquene. Each queue is saved under its own shop id, so
	 * a stored queue with the same id is overwritten. The map is not updated, and the result is
	 * always 0.
	 */
	public int AddMessageData(Object obj)
	{
		ArrayList<MessageEquene> listObj = (ArrayList<MessageEquene>)obj;
		BehaviorFileStore tool = new BehaviorFileStore();
		SharedPreferences mySharedPreferences = AppLoader.getInstance().getSharedPreferences("message.dat", Context.MODE_PRIVATE);
		int length = listObj.size();
		for(int i = 0;i < length;i++)
		{
			MessageEquene listItem = listObj.get(i);
			String key = String.valueOf(listItem.getShopId());
			tool.save("message.dat", listItem, 
					AppLoader.getInstance(),key);
		}
		
		return 0;
	}
	
	
    /**
     * Looks up the queue of the current user's shop id in the map. If the queue is missing the
     * count is 0, and if reading its list throws, for example on a null list, the count also stays
     * 0.
     */
    public void GloGetMessageNum()
    {
    	MessageEquene tmp = list.get(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId());
    	int messnum = 0;
    	if(tmp != null)
    	{
    		try 
    		{
    			messnum = tmp.getList().size();
			} 
    		catch (Exception e) 
			{

			}
    		
    	}
    	setMessage_num(messnum);
    }
	
	/**
	 * Groups messages by business id, appending each one to its shop's queue or to a newly created
	 * queue. Requires getInstance to have created the map. Always returns 0.
	 */
	public int AddMessageItem(ArrayList<MessageInfo> obj)
	{
		for(int i = 0;i < obj.size();i++)
		{
			MessageEquene ad = list.get(String.valueOf(obj.get(i).getBusiness_id()));
			if(ad != null)
			{
				ad.addItem(obj.get(i));
			}
			else
			{
				MessageEquene bd = new MessageEquene(obj.get(i).getBusiness_id());
				bd.addItem(obj.get(i));
				list.put(String.valueOf(obj.get(i).getBusiness_id()), bd);
			}
		}
		
		BehaviorFileStore tool = new BehaviorFileStore();
		// Every queue in the map is saved again, not only the ones just changed, so the cost of
		// each call grows with the number of shops.
		Set<String> keys = list.keySet();
		for(String key : keys)
		{
			tool.save("message.dat", list.get(key), 
					AppLoader.getInstance(),key);
		}
		return 0;
	}
	
	/**
	 * Writes every queue in the map to storage under its own key, with the same loop as the end of
	 * AddMessageItem.
	 */
	public void SaveMessageList()
	{
		BehaviorFileStore tool = new BehaviorFileStore();
		Set<String> keys = list.keySet();
		for(String key : keys)
		{
			tool.save("message.dat", list.get(key), 
					AppLoader.getInstance(),key);
		}
	}
	
	public Object DeleteMessageData(Object obj)
	{
		if(((String)obj).equals("1"))
		{
			
		}
		

		return null;
	}
	
	public void SetMessageData()
	{
		
	}
	
	/**
	 * Runs the request inline on the calling thread, unlike getPushMessage, which hands its work
	 * to TaskExecutor. All failures are only printed.
	 */
	public void getStysemMessage()
	{
		try
		{
			String url = "http://webapi.pushserver.example/app/V1/push/message_list";
			//调用http接口发送
			ObjectAdapter operation = new HttpDataLoader(null, null);
			HashMap<String, Object> param = new HashMap<String, Object>();
			String key[] = {"province","city","business_list"};
			String[] value = new String[3];
			// The province is kept only when it ends in 省, and replace removes every 省 in it, so
			// "广东省" becomes "广东". Any other value becomes empty.
			String provenceString = "";
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce() != null
					&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce().endsWith("省"))
			{
			   provenceString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce();
			   provenceString = provenceString.replace("省", "");  
			}
			String cityString = "";
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity() != null
					&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity().endsWith("市"))
			{
			   cityString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity();
			   cityString = cityString.replace("市", "");  
			}
			value[0] = provenceString;
			value[1] = cityString;
			// business_list is sent empty here, so the request names no shops.
			value[2] = "";
			
			// Worked example: "广东" becomes "广东省" and an empty province becomes "省". The city gets
			// 市 in the same way.
			for(int i = 0;i < key.length;i++)
			{
				// province and city are always sent with their suffix, even when empty
				if(i == 0 && ((value[i].equals(""))||!(value[i].endsWith("省"))))
				{
					value[i] = value[i].concat("省");
				}
				else if(i == 1&& ((value[i].equals(""))||!(value[i].endsWith("市"))))
				{
					value[i] = value[i].concat("市");
				}
				param.put(key[i], value[i]);
			}
			HashMap<String, Object> others = new HashMap<String, Object>();
			others.put("url", url);
			others.put("param", param);
			
			// convert receives a map with "url" and "param" entries. A null result skips all
			// processing.
			String sResult = (String) operation.convert(others);
			if(sResult != null)
			{
				NetInfo info = JSON.parseObject(sResult, NetInfo.class);
				// Only code 0 is processed. Any other code drops the reply without output.
				if(info.getCode() == 0)
				{
					try 
					{
						ArrayList<PushMessageItem> arrayObj 
						= (ArrayList<PushMessageItem>)JSON.parseArray(info.getData(), PushMessageItem.class);
						ArrayList<MessageInfo> realObj = new ArrayList<MessageInfo>();
						// Each PushMessageItem is copied field by field into a MessageInfo, so
						// AddMessageItem can group the messages by business id.
						for(PushMessageItem item : arrayObj)
						{
							MessageInfo tmpitem = new MessageInfo();
							tmpitem.setBusiness_id(item.getBusinessId());
							tmpitem.setMessage_id(item.getMessageId());
							tmpitem.setMessage_level(item.getMessageLevel());
							tmpitem.setMessage_title(item.getMessageTitle());
							tmpitem.setPush_content(item.getPushContent());
							tmpitem.setPush_obj_id(item.getPushObjId());
							tmpitem.setPush_time(item.getPushTime());
							realObj.add(tmpitem);
						}
						AddMessageItem(realObj);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
		  e.printStackTrace();
		}
	}
    
	/**
	 * Asks for the messages of one shop. Unlike getStysemMessage, province and city are sent with
	 * their suffix stripped, so "广东省" is sent as "广东".
	 */
	public void getSpecialMessage(String shop_id)
	{
		try
		{
			String url = "http://webapi.pushserver.example/app/V1/push/message_list";
			//调用http接口发送
			ObjectAdapter operation = new HttpDataLoader(null, null);
			HashMap<String, Object> param = new HashMap<String, Object>();
			String key[] = {"province","city","business_list"};
			String[] value = new String[3];
			String provenceString = "";
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce() != null
					&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce().endsWith("省"))
			{
			   provenceString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce();
			   provenceString = provenceString.replace("省", "");  
			}
			String cityString = "";
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity() != null
					&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity().endsWith("市"))
			{
			   cityString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity();
			   cityString = cityString.replace("市", "");  
			}
			value[0] = provenceString;
			value[1] = cityString;
			value[2] = "";
			// With shopnum 1 the join loop runs zero times and k stays 0, so business_list becomes
			// "[" + shop_id + "]", for example "[25]".
			int shopnum = 1;
			String[] business_idStrings = new String[shopnum];
			for(int i = 0;i < shopnum;i++)
			{
				business_idStrings[i] = shop_id;
			}
			String bus = "[";
			int k = 0;
			for(;k < business_idStrings.length - 1;k++)
			{
				bus = bus + business_idStrings[k] + ",";
			}
			bus = bus + business_idStrings[k] + "]";
			value[2] = bus;
			for(int i = 0;i < key.length;i++)
			{
				param.put(key[i], value[i]);
			}
			HashMap<String, Object> others = new HashMap<String, Object>();
			others.put("url", url);
			others.put("param", param);
			
			String sResult = (String) operation.convert(others);
			if(sResult != null)
			{
				NetInfo info = JSON.parseObject(sResult, NetInfo.class);
				if(info.getCode() == 0)
				{
					try 
					{
						// Here the reply data is parsed directly into MessageInfo objects, with no
						// PushMessageItem step.
						ArrayList<MessageInfo> arrayObj 
						= (ArrayList<MessageInfo>)JSON.parseArray(info.getData(), MessageInfo.class);
						AddMessageItem(arrayObj);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e)
		{
		  e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same request as the one-argument form. The handler receives 1 after the messages
	 * are stored, and 2 on a null reply, a parse failure or any other exception. When the reply
	 * code is not 0, no handler message is sent.
	 */
	public void getSpecialMessage(String shop_id,final Handler handler)
	{
		try
		{
			String url = "http://webapi.pushserver.example/app/V1/push/message_list";
			//调用http接口发送
			ObjectAdapter operation = new HttpDataLoader(null, null);
			HashMap<String, Object> param = new HashMap<String, Object>();
			String key[] = {"province","city","business_list"};
			String[] value = new String[3];
			String provenceString = "";
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce() != null
					&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce().endsWith("省"))
			{
			   provenceString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce();
			   provenceString = provenceString.replace("省", "");  
			}
			String cityString = "";
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity() != null
					&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity().endsWith("市"))
			{
			   cityString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity();
			   cityString = cityString.replace("市", "");  
			}
			value[0] = provenceString;
			value[1] = cityString;
			value[2] = "";
			int shopnum = 1;
			String[] business_idStrings = new String[shopnum];
			for(int i = 0;i < shopnum;i++)
			{
				business_idStrings[i] = shop_id;
			}
			String bus = "[";
			int k = 0;
			for(;k < business_idStrings.length - 1;k++)
			{
				bus = bus + business_idStrings[k] + ",";
			}
			bus = bus + business_idStrings[k] + "]";
			value[2] = bus;
			for(int i = 0;i < key.length;i++)
			{
				param.put(key[i], value[i]);
			}
			HashMap<String, Object> others = new HashMap<String, Object>();
			others.put("url", url);
			others.put("param", param);
			
			String sResult = (String) operation.convert(others);
			if(sResult != null)
			{
				NetInfo info = JSON.parseObject(sResult, NetInfo.class);
				if(info.getCode() == 0)
				{
					try 
					{
						ArrayList<MessageInfo> arrayObj 
						= (ArrayList<MessageInfo>)JSON.parseArray(info.getData(), MessageInfo.class);
						AddMessageItem(arrayObj);
						
						handler.sendEmptyMessage(1);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}

			}
			else
			{
				handler.sendEmptyMessage(2);
			}
		}
		catch(Exception e)
		{
		  e.printStackTrace();
		  handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Does its work inside a task given to TaskExecutor.executeHttp and returns at once. Results
	 * only reach the map and storage through AddMessageItem, and errors are only printed.
	 */
	public void getPushMessage()
	{
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try
				{
					String url = "http://webapi.pushserver.example/app/V1/push/message_list";
					//调用http接口发送
					ObjectAdapter operation = new HttpDataLoader(null, null);
					HashMap<String, Object> param = new HashMap<String, Object>();
					String key[] = {"province","city","business_list"};
					String[] value = new String[3];
					String provenceString = "";
					if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce() != null
							&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce().endsWith("省"))
					{
					   provenceString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getProvnce();
					   provenceString = provenceString.replace("省", "");  
					}
					String cityString = "";
					if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity() != null
							&&HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity().endsWith("市"))
					{
					   cityString = HandNearUserInfo.getInstance(AppLoader.getInstance()).getCity();
					   cityString = cityString.replace("市", "");  
					}
					value[0] = provenceString;
					value[1] = cityString;
					value[2] = "";
					// Joins all favorite shop ids, so ids 12 and 34 give "[12,34]". With no
					// favorites the array is empty, reading element 0 throws, and the outer catch
					// ends the task before any request is made.
					int shopnum = FavoriteCache.getInstance().getItems().size();
					String[] business_idStrings = new String[shopnum];
					for(int i = 0;i < shopnum;i++)
					{
						business_idStrings[i] = String.valueOf(FavoriteCache.getInstance().getItems().get(i).getShopId());
					}
					String bus = "[";
					int k = 0;
					for(;k < business_idStrings.length - 1;k++)
					{
						bus = bus + business_idStrings[k] + ",";
					}
					bus = bus + business_idStrings[k] + "]";
					value[2] = bus;
					for(int i = 0;i < key.length;i++)
					{
						param.put(key[i], value[i]);
					}
					HashMap<String, Object> others = new HashMap<String, Object>();
					others.put("url", url);
					others.put("param", param);
					
					String sResult = (String) operation.convert(others);
					if(sResult != null)
					{
						NetInfo info = JSON.parseObject(sResult, NetInfo.class);
						if(info.getCode() == 0)
						{
							try 
							{
								ArrayList<MessageInfo> arrayObj 
								= (ArrayList<MessageInfo>)JSON.parseArray(info.getData(), MessageInfo.class);
								AddMessageItem(arrayObj);
								
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
				}
				catch(Exception e)
				{
				  e.printStackTrace();
				}
			}
		});
	}
		
	/**
	 * Sends only business_list, built from the user's favorites, through HttpClientConnector
	 * instead of HttpDataLoader. Always returns null, and parse errors are swallowed.
	 */
	public Object HttpGetMessage()
	{
		String value = "[";
		
		ArrayList<ShopInfo> myCollects = HandNearUserInfo.getInstance(AppLoader.getInstance()).getMyFavoritestInfo();
		int length = myCollects.size();
		for(int i = 0;i < length;i++)
		{
			// Ids 12 and 34 give "[12,34]". An empty favorites list leaves the value as just "[".
			if(i == length - 1)
			{
				value += myCollects.get(i).getShopId() +  "]";
			}
			else
			{
				value += myCollects.get(i).getShopId() + ",";
			}
		}
		HashMap<String, Object> listHashMap = new HashMap<String, Object>();
		listHashMap.put("business_list", value);
		String url = "http://webapi.pushserver.example/app/V1/push/message_list";
		String sResult = HttpClientConnector.request(url, listHashMap, false,false);
		if(sResult != null)
		{
			NetInfo info = JSON.parseObject(sResult, NetInfo.class);
			if(info.getCode() == 0)
			{
				try 
				{
					// The reply data is parsed as whole queues and saved through AddMessageData,
					// which writes them to storage but leaves the static map unchanged.
					ArrayList<MessageEquene> arrayObj 
					= (ArrayList<MessageEquene>)JSON.parseArray(info.getData(), MessageEquene.class);
					AddMessageData(arrayObj);
				} 
				catch (Exception e) 
				{
				}
			}
			
		}
		
		return null;
	}
}
