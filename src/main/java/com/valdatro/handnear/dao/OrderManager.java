/*
 * Coordinates order operations: it maps status codes to labels, rebuilds a booking request from a
 * stored order reply and opens the matching booking screen, and hands each order network call to
 * TaskExecutor.executeHttp. The Handler-based calls report back as Message codes sent to the
 * caller's Handler (17 to 25, and 32). The payment and time-change calls instead wrap a
 * ResultCallback so that it runs on a given Handler's thread. One lazily created instance is
 * shared, and the user id is read from HandNearUserInfo each time a request runs.
 */
package com.valdatro.handnear.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.activities.BookEngneerActivity;
import com.valdatro.handnear.activities.BookProjectActivity;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.OrderDetailBean;
import com.valdatro.handnear.bean.OrderListBean;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description：订单管理类
 */
public class OrderManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OrderManager instance = null;
    /**
     * Indexed directly by order status. Valid states are 0 to 9, and indices 5 through 9 all hold
     * the same closed label.
     */
    private static final String[] statusTexts = {"待消费",
            "待支付",
            "待评价",
            "已完成",
            "已取消",
            "已关闭",
            "已关闭",
            "已关闭",
            "已关闭",
            "已关闭"};

    private OrderManager() {

    }

    public static OrderManager getInstance() {
        if (null == instance) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * @param orderState 订单状态
     * @Description: 获取订单状态值，超出范围时返回空串
     */
    public String getStatusText(int orderState) {
        // Example: state 3 returns statusTexts[3], while -1 or 10 fall outside 0..9 and return an
        // empty string.
        if (orderState >= 0 && orderState < statusTexts.length) {
            return statusTexts[orderState];
        }
        return "";
    }

    /**
     * @Description: 再次预约
     */
    public void rebook(OrderListBean orderListBean,Activity activity,String s) {

        // A missing order, empty reply text or missing activity ends the call silently, with no
        // toast.
        if(orderListBean== null)return;
        if(TextUtils.isEmpty(s)){
            return;
        }
        if(activity==null)return;
        try {
            // s must be a JSON object with commodity_list, shop_id, shop_name and shop_addr. A
            // missing key throws JSONException, which the catch below turns into the failure
            // toast.
            JSONObject jsonObject = new JSONObject(s);
            String commodity_list = jsonObject.getString("commodity_list");
            // fastjson maps the commodity array onto ProductBean; each product becomes one
            // ProjectBean for the booking screen.
            List<ProductBean> productBeanList = JSON.parseArray(commodity_list, ProductBean.class);

            List<ProjectBean> projectBean_list = new ArrayList<ProjectBean>();
            if(productBeanList!=null &&productBeanList.size()>0){
                for (ProductBean pb:productBeanList){
                    ProjectBean bean = new ProjectBean();
                    // Goods on sale (is_on_sale == 1) use sale_price parsed as a float; all others
                    // use goods_price. primary_price always keeps goods_price, so on-sale items
                    // carry both values.
                    if(pb.getIs_on_sale()==1){
                        //上架的话价格用现价
                        bean.setCommodity_price(Float.parseFloat(pb.getSale_price()));
                    }else{
                        bean.setCommodity_price(pb.getGoods_price());
                    }
                    // duration arrives as a string; a non-numeric value throws
                    // NumberFormatException and aborts the whole rebook through the catch.
                    bean.setCommodity_duration(Integer.parseInt(pb.getDuration()));
                    bean.setCommodity_id(pb.getGoods_id());
                    bean.setCommodity_image(pb.getGoods_face_image());
                    bean.setCommodity_name(pb.getGoods_name());
                    bean.setPrimary_price(pb.getGoods_price());

                    projectBean_list.add(bean);

                }
            }
            // An empty or missing commodity list still produces a bean, with an empty project
            // list.
            SubmitOrderBean submitOrderBean = new SubmitOrderBean();

            submitOrderBean.setCommodity_list(projectBean_list);
            submitOrderBean.setOrders_type(orderListBean.getOrders_type());
            submitOrderBean.setShop_id(jsonObject.getInt("shop_id"));
            submitOrderBean.setShop_name(jsonObject.getString("shop_name"));
            submitOrderBean.setShop_addr(jsonObject.getString("shop_addr"));
            // Type 0 carries one engineer taken from the tech entry and opens the engineer booking
            // screen, and type 1 opens the project booking screen. Any other type builds the bean
            // but starts nothing and shows no toast.
            if(orderListBean.getOrders_type()==0){
                // getString turns a nested object into its JSON text, which is then parsed again
                // as its own object to read engineer_id and engineer_no.
                String tech = jsonObject.getString("tech");
                JSONObject jsonObject1 = new JSONObject(tech);
                List<EngineerBean> engineerBeanList = new ArrayList<>();
                EngineerBean engineerBean = new EngineerBean();
                engineerBean.setEngineer_id(jsonObject1.getInt("engineer_id"));
                engineerBean.setEngineer_no(jsonObject1.getString("engineer_no"));
                engineerBeanList.add(engineerBean);
                submitOrderBean.setTech_list(engineerBeanList);
                // The Intent is built with the application context but started from the passed
                // activity.
                Intent intent = new Intent(AppLoader.getInstance(), BookEngneerActivity.class);
                intent.putExtra("submitOrderBean", submitOrderBean);
                activity.startActivity(intent);
            }else if(orderListBean.getOrders_type()==1){
                Intent intent = new Intent(AppLoader.getInstance(), BookProjectActivity.class);
                intent.putExtra("submitOrderBean", submitOrderBean);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(AppLoader.getInstance(), "再次预约失败,请稍后重试...");
        }

    }

    /**
     * @param orders_no 订单号
     * @Description: 删除订单
     */

    public void deleteOrder(final Handler handler, final int orders_no) {
        // A null handler ends the call before any request is made, since results can only be
        // reported through it.
        if (handler == null) return;
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is built as a fastjson object and posted as JSON text, unlike the
                    // loaders, which pass a HashMap to HttpClientConnector.request.
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("orders_no", orders_no);
                    jsonObject.put("user_id", getUserId2());

                    String netData = HttpClientConnector.post("http://webapi.service.example/user_app/v1_5/orders/delete_orders", jsonObject.toString());
                    // Only code 0 counts as success and sends 19. Every other code sends 20.
                    NetInfo netInfo = JSON.parseObject(netData, NetInfo.class);
                    //返回成功,失败的 errorCode也是不一样的
                    if (netInfo.getCode() == 0) {
                        handler.sendEmptyMessage(19); // 删除成功
                    } else {
                        handler.sendEmptyMessage(20); // 删除失败
                    }


                } catch (Exception e) {
                    LogUtil.logError("OrderManager", e);
                    // Any exception while posting or parsing is logged and reported as 20, the
                    // same as a non-zero code.
                    handler.sendEmptyMessage(20);
                }
            }
        });
    }

    /**
     * @Description: 取消订单
     */

    public void cancelOrder(final Handler handler, final int orders_no) {
        if (handler == null) return;
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    // The cancel reason is always sent as the fixed value "1".
                    jsonObject.put("cancel_reason", "1");
                    jsonObject.put("orders_no", orders_no);
                    jsonObject.put("user_id", getUserId2());
                    String netData = HttpClientConnector.post("http://webapi.service.example/user_app/v1_5/orders/cancle_orders", jsonObject.toString());
                    NetInfo netInfo = JSON.parseObject(netData, NetInfo.class);
                    // The raw reply is logged before its code is checked. Code 0 sends 17; any
                    // other code, or an exception, sends 18.
                    LogUtil.logInfoTag("OrderManager",netData );
                    //返回成功,失败的 errorCode也是不一样的
                    if (netInfo.getCode() == 0) {
                        handler.sendEmptyMessage(17); // 取消成功
                    } else {
                        handler.sendEmptyMessage(18); // 取消失败
                    }


                } catch (Exception e) {
                    LogUtil.logError("OrderManager", e);
                    handler.sendEmptyMessage(18);
                }
            }
        });

    }

    /**
     * @param orders_status 订单状态
     * @param page_num      页码
     * @param requestType   标志
     * @Description: 加载订单列表
     */
    public void loadOrders(final Handler handler, final int orders_status, final int page_num, final int page_size, final int requestType) {
        // Like the other Handler-based calls, a null handler returns before any request is queued.
        if(handler==null){
            return;
        }
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> p = new HashMap<String, Object>();
                    p.put("orders_status", orders_status);
                    p.put("user_id", getUserId2());
                    p.put("page_num", page_num);
                    p.put("page_size", page_size);
                    // The parameters go as a HashMap through HttpClientConnector.request rather
                    // than as a posted JSON body.
                    String netData = HttpClientConnector.request("http://webapi.service.example/user_app/v1_7/order/orders_list", p, false, false);
                    NetInfo netInfo = JSON.parseObject(netData, NetInfo.class);

                    //返回成功,失败的 errorCode也是不一样的
                    if (netInfo.getCode() == 0) {
                        // data is itself JSON text. Its result_list array is turned back into a
                        // string so fastjson can map it onto OrderListBean. A missing result_list
                        // throws and reports 22.
                        JSONObject jsonObject = new JSONObject(netInfo.getData());
                        String json = jsonObject.getJSONArray("result_list").toString();

                        List<OrderListBean> orderListBean = JSON.parseArray(json, OrderListBean.class);
                        // Lists of zero or one element skip sorting; longer ones are put newest
                        // first by OrderTimeComparator.
                        if (null != orderListBean && orderListBean.size() > 1) {
                            //时间倒序排列
                            Collections.sort(orderListBean, new OrderTimeComparator());
                        }

                        // 21: 加载成功, 22: 加载失败
                        handler.sendMessage(Message.obtain(handler, 21, requestType, 0, orderListBean));
                    } else {
                        // Both outcomes echo requestType in arg1 so the caller can match the reply
                        // to the load that asked for it. Success sends 21 with the list, possibly
                        // empty, in obj; failure sends 22 with no obj.
                        handler.sendMessage(Message.obtain(handler, 22, requestType, 0));
                    }
                } catch (Exception e) {
                    LogUtil.logError("OrderManager", e);
                    handler.sendMessage(Message.obtain(handler, 22, requestType, 0));
                }
            }
        });
    }

    /**
     * @param orders_no 订单号
     * @Description: 加载订单详情
     */
    public void loadOrderDetail(final Handler handler, final int orders_no) {
        if(handler==null){
            return;
        }
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> p = new HashMap<String, Object>();
                    p.put("orders_no", orders_no);
                    // Only orders_no is sent; no user id is added to this request.
                    String netData = HttpClientConnector.request("http://webapi.service.example/user_app/v1_7/order/order_info", p, false, false);
                    NetInfo netInfo = JSON.parseObject(netData, NetInfo.class);
                    // 23: 加载成功, 24: 加载失败
                    if (netInfo.getCode() == 0) {
                        // data is parsed directly into an OrderDetailBean and sent as obj of
                        // message 23.
                        OrderDetailBean orderDetailBean = JSON.parseObject(netInfo.getData(), OrderDetailBean.class);
                        handler.sendMessage(Message.obtain(handler, 23, orderDetailBean));
                    } else if(netInfo.getCode()==16012201){
                        // 特定错误码以 arg1/arg2 = 10 区分
                        handler.sendMessage(Message.obtain(handler, 24, 10, 10));
                    }else {
                        // Message.obtain(handler, 24) leaves arg1 and arg2 at 0, so a caller
                        // checks arg1 == 10 to pick out code 16012201. Exceptions take the same
                        // 0/0 path.
                        handler.sendMessage(Message.obtain(handler, 24));
                    }
                } catch (Exception e) {
                    LogUtil.logError("OrderManager", e);
                    handler.sendMessage(Message.obtain(handler, 24));
                }
            }
        });
    }
    /**
     * @Description: 校验是否可以再次预约
     * @param orderNo           订单号
     * @param handler           handler
     */
    public void checkReBook(final Handler handler, final int orderNo) {
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("orders_no", orderNo);
                    String netData = HttpClientConnector.request("http://webapi.service.example/user_app/v1_6/order/can_re_book", param, false, false);

                        // Any parsed reply is forwarded as message 25 with the NetInfo in obj,
                        // whatever its code, so the caller must read the code itself. Only a null
                        // parse result or an exception gives 32.
                        NetInfo netInfo = JSON.parseObject(netData, NetInfo.class);

                    // 25: 校验完成, 32: 校验失败
                    if (netInfo != null) {
                        handler.sendMessage(Message.obtain(handler, 25, netInfo));
                    } else {
                        handler.sendEmptyMessage(32);
                    }
                } catch (Exception e) {
                    LogUtil.logError("OrderManager", e);
                    handler.sendEmptyMessage(32);
                }
            }
        });

    }
    /**
     * @param sp         执行结果回调
     * @param handler    用于切换回调的线程
     * @param order_no   订单编号
     * @Description 支付宝返回支付签名信息
     */
    public void alipayPaySign(final ResultCallback sp, final Handler handler, final String order_no) {
        // sPro adapts the request's result. It posts to handler so that sp runs on the handler's
        // thread, and it wraps the result in a map holding netInfo and order_no. The null check on
        // sp and handler happens only when a result arrives, so the request is still sent when
        // either is null, and its result is then dropped.
        final ResultCallback sPro = new ResultCallback() {
            @Override
            public void onResult(final Object obj) {
                if (sp != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("netInfo", obj);
                            map.put("order_no", order_no);
                            sp.onResult(map);
                        }
                    });
                }
            }
        };

        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("order_no", order_no);
                // Sent as a GET carrying only order_no. sPro is passed as the callback, so the
                // reply reaches sp only through it.
                HttpClientConnector.sendRequest("http://webapi.service.example/user_app/v1_7/order/alipay_pay_sign", map, null,HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,HttpClientConnector.EXTEND_METHOD.METHOD_1,  sPro);
            }
        });
    }
    /**
     * @param sp         执行结果回调
     * @param handler    用于切换回调的线程
     * @param order_no   订单编号
     * @Description:微信支付之预支付
     */
    public void wxPrePay(final ResultCallback sp, final Handler handler, final String order_no, final String client_ip) {
        // Uses the same wrapping as alipayPaySign: the result reaches sp on the handler's thread
        // as a map holding netInfo and order_no.
        final ResultCallback sPro = new ResultCallback() {
            @Override
            public void onResult(final Object obj) {
                if (sp != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("netInfo", obj);
                            map.put("order_no", order_no);
                            sp.onResult(map);
                        }
                    });
                }
            }
        };

        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // client_ip is sent as given, alongside order_no, in a GET request.
                map.put("client_ip", client_ip);
                map.put("order_no", order_no);
                HttpClientConnector.sendRequest("http://webapi.service.example/user_app/v1_7/order/wx_pre_pay", map, null,  HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,HttpClientConnector.EXTEND_METHOD.METHOD_1,sPro);
            }
        });
    }
    /**
     * @param sp         执行结果回调
     * @param handler    用于切换回调的线程
     * @param order_no   订单编号
     * @param order_time 订单时间
     * @Description:修改订单时间
     */

    public void modifyOrderTime(final ResultCallback sp, final Handler handler, final String order_no, final String order_time) {
        // Unlike the two payment calls, the result goes to sp unwrapped, without the order number
        // added.
        final ResultCallback sPro = new ResultCallback() {
            @Override
            public void onResult(final Object obj) {
                if (sp != null && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sp.onResult(obj);
                        }
                    });
                }
            }
        };

        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("order_no", order_no);
                map.put("order_time", order_time);
                // This is the only one of the three ResultCallback requests sent as POST; it
                // carries both order_no and the new order_time.
                HttpClientConnector.sendRequest("http://webapi.service.example/user_app/v1_7/order/modify_order_time", map, null, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST,HttpClientConnector.EXTEND_METHOD.METHOD_1, sPro);
            }
        });

    }
    /**
     * @Description: 获取用户id
     */
    private int getUserId2() {
        // Called inside each task's run method, so the id is read when the request actually runs,
        // not when the order method was called.
        return HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
    }

    /**
     * Raw Comparator used by loadOrders. It casts both arguments to OrderListBean, so any other
     * element type throws ClassCastException.
     */
    public class OrderTimeComparator implements Comparator {
        public OrderTimeComparator() {
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return this.compareByTime((OrderListBean) arg0, (OrderListBean) arg1);
        }

        /**
         * 按下单时间倒序排序的比较规则
         */
        public int compareByTime(OrderListBean c1, OrderListBean c2) {
            // Both order times are parsed with the same pattern, yyyy-MM-dd HH:mm:ss, through
            // DateUtils.
            long c1Time = DateUtils.parseTimeMillis(c1.getOrders_time(), "yyyy-MM-dd HH:mm:ss");
            long c2Time = DateUtils.parseTimeMillis(c2.getOrders_time(), "yyyy-MM-dd HH:mm:ss");

            // The arguments are reversed to sort in descending order. With c1Time 1000 and c2Time
            // 2000, Long.compare(2000, 1000) is positive, so c1 sorts after c2 and the later order
            // comes first.
            return Long.compare(c2Time, c1Time);
        }
    }



}
