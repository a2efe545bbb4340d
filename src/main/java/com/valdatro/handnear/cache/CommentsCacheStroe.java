/*
 * Keeps one shared comment cache that is stored on disk, with each comment list filed under the
 * decimal string of a moment id. getInstance must be called first: when the preference file holds
 * a value under the cache key, it loads the saved object through BehaviorFileStore; otherwise it
 * builds an empty list and saves it. Readers scan the entries for the first key match and return
 * either the stored list or a filtered copy. Writers change the matching entry's list in place or
 * append a new entry, then save the whole instance under the same file name and key.
 */
package com.valdatro.handnear.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.utils.BehaviorFileStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * @描述: 评论缓存
 */
public class CommentsCacheStroe implements Serializable {
    /**
     * The serial id is fixed so that a saved instance still loads after the class is rebuilt, as
     * long as its fields stay compatible.
     */
    private static final long serialVersionUID = 19840902L;
    /**
     * Null until the first getInstance call, then reused by every later call; saveCache writes
     * this same object.
     */
    private static CommentsCacheStroe instance = null;
    /**
     * Entries are kept in insertion order, and writers add an entry only when no key matches, so
     * each moment id normally appears once.
     */
    private List<CommentsCacheData> datas;

    /**
     * Ignores the context; getInstance is the only caller, and it fills datas itself.
     */
    private CommentsCacheStroe(Context context) {

    }

    public static CommentsCacheStroe getInstance(Context context) {

        // The disk is read only on the first call; later calls return the object already in
        // memory.
        if (instance == null) {//内存为空
            SharedPreferences sp =
                    context.getSharedPreferences("CommentsCache.dat", Context.MODE_PRIVATE);
            // The default "null" signals that nothing is stored under the key, so a stored value
            // that is literally "null" is treated the same way.
            String data = sp.getString("CommentsCache", "null");

            if (!data.equals("null")) {//文件存在,读取文件
                BehaviorFileStore tool = new BehaviorFileStore();
                // The loaded object replaces the instance, and its datas come from what was saved,
                // not from the constructor.
                instance =
                        (CommentsCacheStroe) tool.load("CommentsCache.dat",
                                context, "CommentsCache");
            } else {//文件不存在,初始化对象
                instance = new CommentsCacheStroe(context);
                instance.datas = new ArrayList<CommentsCacheData>();
                BehaviorFileStore tool = new BehaviorFileStore();
                // The empty cache is saved at once, using the same file name and key that the
                // check above reads.
                tool.save("CommentsCache.dat", instance, context, "CommentsCache");

            }
        }
        return instance;
    }

    public void setDatas(List<CommentsCacheData> datas) {
        // A null argument becomes an empty list, so the scans below never dereference a null
        // datas.
        this.datas = datas == null ? new ArrayList<CommentsCacheData>() : datas;
    }

    public List<CommentsCacheData> getDatas() {
        return datas;
    }

    /**
     * 获取缓存的评论数据
     *
     * @return 微说评论数据
     */
    public List<CommentBean> getCache(int moment_id) {
        // Stays null when no entry matches, which lets callers tell "not cached" apart from an
        // empty list.
        List<CommentBean> comments = null;

        for (int index = 0; index < datas.size(); index++) {
            // Keys are compared exactly; the first matching entry in list order wins.
            if (datas.get(index).getKey().equals(String.valueOf(moment_id))) {
                comments = datas.get(index).getComments();
                break;
            }
        }
        return comments;
    }

    /**
     * 根据评论状态获取缓存的评论数据
     *
     * @return 微说评论数据
     */
    public List<CommentBean> getCacheByState(int moment_id, int state) {
        // Always returns a new list, which is empty when the id is not cached or no comment has
        // the state; for example, states [1, 2, 1] filtered by 1 give the first and third beans.
        List<CommentBean> commentsCache = new ArrayList<>();
        List<CommentBean> temps = null;

        // Only the first entry whose key equals the id is filtered. A match with null comments
        // throws here.
        for (int index = 0; index < datas.size(); index++) {
            if (datas.get(index).getKey().equals(String.valueOf(moment_id))) {
                temps = datas.get(index).getComments();
                for (CommentBean bean : temps) {
                    if (bean.getState() == state) {
                        commentsCache.add(bean);
                    }
                }
                break;
            }
        }
        return commentsCache;
    }

    /**
     * 将当前评论的进度保存缓存
     **/
    public void cache(Context context, int moment_id, List<CommentBean> commentscache) {
        // -1 means the moment has no entry yet.
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(moment_id))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            // A null list leaves the existing comments untouched, but the cache is still saved
            // below.
            if (commentscache != null) {
                datas.get(index).setComments(commentscache);
            }
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            CommentsCacheData item = new CommentsCacheData();
            item.setKey(String.valueOf(moment_id));
            // With a null list, the new entry records only the key.
            if (commentscache != null) {
                item.setComments(commentscache);
            }
            datas.add(item);
        }
        // Every call saves, even when an existing entry was given a null list and nothing changed.
        saveCache(context);
    }

    /**
     * 获取展示在页面中无效的评论：发送状态不成功的数据
     *
     * @param momendId 微说Id
     * @return 无效的评论
     */
    public List<CommentBean> getInvalidComments(int momendId) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(momendId))) {
                index = i;
                break;
            }
        }
        // A fresh list is returned in all cases, so callers can change it without touching the
        // cache.
        List<CommentBean> _temp = new ArrayList<>();
        // 缓存中有数据
        if (index != -1) {
            List<CommentBean> _comments = datas.get(index).getComments();
            for (CommentBean _bean : _comments) {
                // Null elements are skipped.
                if (_bean == null) {
                    continue;
                }
                // Any comment not in the SUCCESS state counts as invalid, such as one that is
                // FAILURE or SENDING.
                if (_bean.getState() == State.SUCCESS.getValue()) {
                    continue;
                }
                _temp.add(_bean);
            }
        } else {
            Log.d("[debug]", "缓存中微说ID不存在");
        }
        return _temp;
    }

    /**
     * 将插入到正式评论区最后的评论进度保存缓存
     **/
    public void cacheAt(Context context, int moment_id, CommentBean commentcache) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(moment_id))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            // A null comment changes nothing, but the save below still runs.
            if (commentcache != null) {
                List<CommentBean> _comments = datas.get(index).getComments();
                int _index = -1;
                for (int i = 0; i < _comments.size(); i++) {
                    // 未发送成功的评论按本地ID匹配，成功的按评论ID匹配
                    if (commentcache.getState() != State.SUCCESS.getValue()) {
                        // equals is called on the incoming local id, so a comment that is not in
                        // the success state must carry a non-null local id.
                        if (commentcache.getLocal_id().equals(_comments.get(i).getLocal_id())) {
                            _index = i;
                            break;
                        }
                    } else {
                        // Comment ids are ints and are compared by value.
                        if (_comments.get(i).getComment_id() == commentcache.getComment_id()) {
                            _index = i;
                            break;
                        }
                    }
                }
                if (_index != -1) {
                    // A failed comment moves to the front, while any other state replaces the old
                    // copy in place; for example, [A, B] with B failing again becomes [B', A].
                    if (commentcache.getState() == State.FAILURE.getValue()) {
                        _comments.remove(_index);
                        _comments.add(0, commentcache);
                    } else {
                        _comments.set(_index, commentcache);
                    }
                } else {
                    // An unmatched comment goes to the front if it failed and to the end
                    // otherwise.
                    if (commentcache.getState() == State.FAILURE.getValue()) {
                        _comments.add(0, commentcache);
                    } else {
                        _comments.add(commentcache);
                    }
                }
            }
            saveCache(context);
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            CommentsCacheData item = new CommentsCacheData();
            item.setKey(String.valueOf(moment_id));
            if (commentcache != null) {
                // The new entry's list holds only this comment; a null comment leaves the entry
                // with just its key.
                List<CommentBean> beans = new ArrayList<>();
                beans.add(commentcache);
                item.setComments(beans);
            }
            // A new entry added here is saved to disk, as in the branch above.
            datas.add(item);
            saveCache(context);
        }
    }

    /**
     * 将插入到正式评论区最前面的评论进度保存缓存
     *
     * @param moment_id
     * @param commentcache
     */
    public void cacheAtFirst(Context context, String moment_id, CommentBean commentcache) {
        // The moment id arrives as a string and is compared unchanged, so to reach the same entry
        // it must match the String.valueOf form the int-based methods write.
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(moment_id)) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            if (commentcache != null) {
                List<CommentBean> _moments = datas.get(index).getComments();
                int _index = -1;
                for (int i = 0; i < _moments.size(); i++) {
                    // 没有评论ID时按本地ID匹配，否则按评论ID匹配
                    if (commentcache.getComment_id() == -1) {
                        // equals is called on the incoming local id, so a comment whose id is -1
                        // needs a non-null local id.
                        if (commentcache.getLocal_id().equals(_moments.get(i).getLocal_id())) {
                            _index = i;
                            break;
                        }
                    } else {
                        if (_moments.get(i).getComment_id() == commentcache.getComment_id()) {
                            _index = i;
                            break;
                        }
                    }
                }
                if (_index != -1) {
                    // Unlike cacheAt, sending comments also move to the front here, alongside
                    // failed ones; other states replace the old copy in place.
                    if (commentcache.getState() == State.FAILURE.getValue()
                            || commentcache.getState() == State.SENDING.getValue()) {
                        _moments.remove(_index);
                        _moments.add(0, commentcache);
                    } else {
                        _moments.set(_index, commentcache);
                    }
                } else {
                    if (commentcache.getState() == State.FAILURE.getValue()
                            || commentcache.getState() == State.SENDING.getValue()) {
                        // An unmatched failed or sending comment is inserted at the head, and any
                        // other comment is appended.
                        _moments.add(0, commentcache);
                    } else {
                        _moments.add(commentcache);
                    }
                }
            }
            saveCache(context);
        } else {// 缓存中没有数据，在缓存中添加这一段数据
            CommentsCacheData item = new CommentsCacheData();
            item.setKey(moment_id);
            if (commentcache != null) {
                List<CommentBean> beans = new ArrayList<>();
                beans.add(commentcache);
                item.setComments(beans);
            }
            // As in cacheAt, a newly created entry is saved here.
            datas.add(item);
            saveCache(context);
        }
    }

    /**
     * 将删除的评论的进度保存缓存
     **/
    public void removeCacheAt(Context context, int moment_id, int commentid) {
        // Only the first comment with this comment id is removed.
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(moment_id))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            List<CommentBean> _moments = datas.get(index).getComments();
            int _index = -1;
            for (int i = 0; i < _moments.size(); i++) {
                if (_moments.get(i).getComment_id() == Integer.valueOf(commentid).intValue()) {
                    _index = i;
                    break;
                }
            }
            // Saves only after a removal, so a missing moment or comment leaves the file as it
            // was.
            if (_index != -1) {
                _moments.remove(_index);
                saveCache(context);
            }
        }
    }

    /**
     * 将非失败评论的展示和新增标记清零
     */
    public void resetCache4State(Context context) {
        // A null comment list is swapped for a temporary empty one, so that entry is skipped and
        // stays null.
        for (int i = 0; i < datas.size(); i++) {
            List<CommentBean> _comments;
            if (datas.get(i).getComments() != null) {
                _comments = datas.get(i).getComments();
            } else {
                _comments = new ArrayList();
            }

            for (int j = 0; j < _comments.size(); j++) {
                // Failed comments keep their show and new flags; every other comment gets both set
                // to 0.
                if (_comments.get(j).getState() != State.FAILURE.getValue()) {
                    _comments.get(j).setIsshow(0);
                    _comments.get(j).setIsnew(0);
                }
            }
        }
        saveCache(context);
    }


    /**
     * 重排评论顺序：失败的评论在最前，其次是新增的评论，最后是其余评论
     */
    public void resetCacheOder(Context context) {
        // Every entry needs a non-null comment list, because the loop below iterates over it
        // directly.
        for (int i = 0; i < datas.size(); i++) {
            List<CommentBean> _comments = new ArrayList<>();
            List<CommentBean> _failComments = new ArrayList<>();
            // Splits the comments into non-failed and failed lists, each keeping its original
            // order.
            for (CommentBean commentBean : datas.get(i).getComments()) {
                if (commentBean.getState() != State.FAILURE.getValue()) {
                    _comments.add(commentBean);
                } else {
                    _failComments.add(commentBean);
                }
            }

            List<CommentBean> tmpComments = new ArrayList<>();

            // Walking backwards lets remove(j) run without shifting the indexes not yet visited;
            // the new comments collect in reverse order.
            for (int j = _comments.size() - 1; j >= 0; j--) {
                if (_comments.get(j).getState() == State.FAILURE.getValue()) {
                    continue;
                }
                if (_comments.get(j).getIsnew() == 1) {
                    tmpComments.add(_comments.get(j));
                    _comments.remove(j);
                }
            }

            // Prepending from the end of tmpComments leaves the new comments reversed; for
            // example, [a(new), b, c(new)] becomes [c, a, b].
            for (int k = tmpComments.size() - 1; k >= 0; k--) {
                _comments.add(0, tmpComments.get(k));
            }

            // Failed comments are prepended last, so they lead and keep their order; with failures
            // f1 and f2 the list becomes [f1, f2, c, a, b].
            for (int k = _failComments.size() - 1; k >= 0; k--) {
                _comments.add(0, _failComments.get(k));
            }

            // The entry gets the rebuilt list, and the cache no longer refers to the old list
            // object.
            datas.get(i).setComments(_comments);

        }
        saveCache(context);
    }


    /**
     * 按本地ID删除评论并保存缓存
     **/
    public void removeCacheAt(Context context, int moment_id, String local_id) {
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getKey().equals(String.valueOf(moment_id))) {
                index = i;
                break;
            }
        }

        if (index != -1) {// 缓存中有数据
            List<CommentBean> _moments = datas.get(index).getComments();
            int _index = -1;
            for (int i = 0; i < _moments.size(); i++) {
                // local_id must be non-null because equals is called on it.
                if (local_id.equals(_moments.get(i).getLocal_id())) {
                    _index = i;
                    break;
                }
            }
            // As in the int overload, the file is saved only after a removal.
            if (_index != -1) {
                _moments.remove(_index);
                saveCache(context);
            } else {
                Log.d("[debug]", "缓存中没有这条数据");
            }
        } else {
            Log.d("[debug]", "缓存中微说ID不存在");
        }
    }

    /**
     * 将数据保存进行持久化
     * **/
    private void saveCache(Context context) {
        // Saves the static instance rather than this; they are the same object, because
        // getInstance is the only place an instance is created or loaded.
        BehaviorFileStore tool = new BehaviorFileStore();
        tool.save("CommentsCache.dat", instance, context, "CommentsCache");
    }
}
