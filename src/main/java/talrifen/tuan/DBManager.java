/*
 * Keeps one greenDAO session over the local SQLite file and converts model objects to rows and
 * back. Writes build a row with the model's propose method and save it with insertOrReplace. Reads
 * run a query builder and turn each row back into a model with its static factory; messages then
 * fetch their thread with one more query each, and threads are split by type and re-sorted in
 * memory. Every method runs synchronously on the caller's thread, including the listener-based
 * thread load. All DAOs come from the one session made in the constructor.
 */
package talrifen.tuan;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import talrifen.tuan.model.Group;
import talrifen.tuan.model.TalkClip;
import talrifen.tuan.model.TalkSlidesInfo;
import talrifen.tuan.model.User;

public class DBManager {

  private static final String TAG = "DBMANAGER";

  private SQLiteDatabase db;
  private DaoMaster daoMaster;
  private DaoSession daoSession;

  /**
   * Built on the main looper, so anything posted through it runs on the UI thread.
   */
  private Handler uiHandler;

  /**
   * A fixed pool of ten threads is created with each DBManager instance.
   */
  private ExecutorService executorService= Executors.newFixedThreadPool(10);

  public DBManager(){
    // Needs TuanApplication.getAppContext() to return a context when this runs.
    // getWritableDatabase opens or creates the database file and runs the helper's create or
    // upgrade step if one is due.
    DaoMaster.DevOpenHelper helper=new DaoMaster.DevOpenHelper(TuanApplication.getAppContext(),"tuan-dao-db",null);
    db=helper.getWritableDatabase();
    daoMaster=new DaoMaster(db);
    // Every DAO getter below returns a DAO from this single session.
    daoSession=daoMaster.newSession();
    uiHandler=new Handler(Looper.getMainLooper());
  }

  // 添加消息
  public void insertMessage(final talrifen.tuan.model.Message message){
          // The message and its thread are saved as two separate statements with no transaction
          // around them, so a failure on the thread leaves the message row saved.
          getMessageDao().insertOrReplace(message.proposeDBMessage());
          if(message.getThread()!=null){
            insertThread(message.getThread());
          }
  }

  public DBMessageDao getMessageDao(){
    return daoSession.getDBMessageDao();
  }

  public void insertThread(final talrifen.tuan.model.Thread thread){
        getThreadDao().insertOrReplace(thread.proposeDBThread());
  }

  public DBThreadDao getThreadDao(){
    return daoSession.getDBThreadDao();
  }

  // 按时间加载消息
  public List<talrifen.tuan.model.Message> getMessageListInGroup(String groupId, Date createdAt, int num){
      // Pages backwards in time: only messages strictly older than createdAt, newest first, at
      // most num rows. Example: messages at 10:00, 10:05 and 10:10 with createdAt 10:10 and num 2
      // give 10:05 then 10:00; passing 10:00 next fetches the page before that.
      List<DBMessage> dbMessageList= getMessageDao().queryBuilder().where(DBMessageDao.Properties.GroupId.eq(groupId),DBMessageDao.Properties.CreateAt.lt(createdAt))
              .orderDesc(DBMessageDao.Properties.CreateAt).limit(num).list();
      List<talrifen.tuan.model.Message> result=new ArrayList<talrifen.tuan.model.Message>();
      for(int i=0;i<dbMessageList.size();i++){
        DBMessage dbMessage=dbMessageList.get(i);
        talrifen.tuan.model.Message message= talrifen.tuan.model.Message.fromDBMessage(dbMessage);
        // Each message with a thread id costs one more query, and if no thread row matches,
        // setThread receives null.
        if(!TextUtils.isEmpty(dbMessage.getThreadId())){
          message.setThread(getThreadById(dbMessage.getThreadId()));
        }
        result.add(message);
      }
      return result;
  }

  public talrifen.tuan.model.Thread getThreadById(String threadId){
    // unique() returns null when nothing matches and throws DaoException if more than one row has
    // this thread id.
    DBThread dbThread=getThreadDao().queryBuilder().where(DBThreadDao.Properties.ThreadId.eq(threadId)).unique();
    return dbThread==null?null: talrifen.tuan.model.Thread.fromDBThread(dbThread);
  }

  // 添加Clip
  public void insertTalkClip(final TalkClip talkClip){
        getTalkClipDao().insertOrReplace(talkClip.proposeDBTalkClip());
  }

  public DBTalkClipDao getTalkClipDao(){
    return daoSession.getDBTalkClipDao();
  }

  public void insertSlideNode(final TalkSlidesInfo.SlideNode slideNode){
        getSlideNodeDao().insertOrReplace(slideNode.proposeDBSlideNode());
  }

  public DBSlideNodeDao getSlideNodeDao(){
    return daoSession.getDBSlideNodeDao();
  }

  // 添加Talk
  public void insertTalk(final Group talk){
        // The group row is saved before its host, and a null host skips the user write.
        getGroupDao().insertOrReplace(talk.proposeDBGroup());
        if(talk.getHost()!=null){
          getUserDao().insertOrReplace(talk.getHost().proposeDBUser());
        }
  }

  public DBGroupDao getGroupDao(){
    return daoSession.getDBGroupDao();
  }

  public DBUserDao getUserDao(){
    return daoSession.getDBUserDao();
  }

  // 查询用户
  public User getUserById(final String userId){
    // A null or empty id returns null without querying.
    if(userId==null||userId.equals("")) return null;
    DBUser dbUser=getUserDao().queryBuilder().where(DBUserDao.Properties.Id.eq(userId)).unique();
    return dbUser==null?null: User.fromDBUser(dbUser);
  }

  public SQLiteDatabase getDb() {
    return db;
  }

  public Group getTalkById(String groupId){
    DBGroup dbGroup=getGroupDao().queryBuilder().where(DBGroupDao.Properties.Id.eq(groupId)).unique();
    return dbGroup==null?null:Group.fromDBGroup(dbGroup);
  }

  public interface DBLoadListener<T>{
    public void onLoadComplete(T result);
  }

  // 加载某个会话中的全部Thread
  public void getThreadListByTalkId(final String talkId, final DBLoadListener<List<talrifen.tuan.model.Thread>> threadDBLoadListener){
                // Runs on the caller's thread, and the listener is called before this method
                // returns.
                List<DBThread> dbThreadList=getThreadDao().queryBuilder().where(DBThreadDao.Properties.GroupId.eq(talkId)).list();
                List<talrifen.tuan.model.Thread> result=new ArrayList<talrifen.tuan.model.Thread>();
                List<talrifen.tuan.model.Thread> imgs=new ArrayList<talrifen.tuan.model.Thread>();
                List<talrifen.tuan.model.Thread> questions=new ArrayList<talrifen.tuan.model.Thread>();
                if(dbThreadList!=null){
                  for(int i=0;i<dbThreadList.size();i++){
                    talrifen.tuan.model.Thread thread= talrifen.tuan.model.Thread.fromDBThread(dbThreadList.get(i));
                    // 1: image thread, 2: question thread
                    switch (thread.getViewType()){
                      case talrifen.tuan.model.Thread.TYPE_IMG:
                        imgs.add(thread);
                        break;
                      case talrifen.tuan.model.Thread.TYPE_TEXT:
                        questions.add(thread);
                        break;
                      // Threads whose view type is neither TYPE_IMG nor TYPE_TEXT are dropped and
                      // never reach the listener.
                      default:
                        break;
                    }
                  }
                  // Image threads sort by ascending order value, and ties put the older updatedAt
                  // first.
                  Collections.sort(imgs, new Comparator<talrifen.tuan.model.Thread>() {
                    @Override
                    public int compare(talrifen.tuan.model.Thread lhs, talrifen.tuan.model.Thread rhs) {
                      int orderDiff=lhs.getOrder()-rhs.getOrder();
                      if(orderDiff==0){
                        orderDiff=Long.compare(lhs.getUpdatedAt().getTime(),rhs.getUpdatedAt().getTime());
                      }
                      return orderDiff;
                    }
                  });
                  Collections.sort(questions,new Comparator<talrifen.tuan.model.Thread>() {
                    @Override
                    public int compare(talrifen.tuan.model.Thread lhs, talrifen.tuan.model.Thread rhs) {
                      // Question threads sort by like count, most likes first, with a null like
                      // list counted as zero; ties put the older updatedAt first. Example: lhs
                      // with 5 likes and rhs with 3 gives 3 - 5 = -2, so the five-like thread
                      // comes first.
                      int likeDiff=(rhs.getLikes()==null?0:rhs.getLikes().size())-(lhs.getLikes()==null?0:lhs.getLikes().size());
                      if(likeDiff==0){
                        likeDiff=Long.compare(lhs.getUpdatedAt().getTime(),rhs.getUpdatedAt().getTime());
                      }
                      return likeDiff;
                    }
                  });
                  // The final list is every image thread, followed by every question thread.
                  result.addAll(imgs);
                  result.addAll(questions);
                }
                // If the query returns null, the listener still gets an empty list.
                threadDBLoadListener.onLoadComplete(result);
  }

  // 加载某个聊天中的所有幻灯片节点
  public List<TalkSlidesInfo.SlideNode> getSlideNodeByTalkId(String talkId){
        // Sorted by ascending slide timestamp; SQLite puts rows with a NULL SLIDE_TS first.
        List<DBSlideNode> dbSlideNodeList=getSlideNodeDao().queryBuilder().where(DBSlideNodeDao.Properties.GroupId.eq(talkId)).orderAsc(DBSlideNodeDao.Properties.SlideTs).list();
        List<TalkSlidesInfo.SlideNode> result=new ArrayList<TalkSlidesInfo.SlideNode>();
        if(dbSlideNodeList!=null){
          for(int i=0;i<dbSlideNodeList.size();i++){
            result.add(TalkSlidesInfo.SlideNode.createFromDBSlideNode(dbSlideNodeList.get(i)));
          }
        }
    return result;
  }

  // 根据talkId删除所有Clip
  public void deleteClipsByTalkId(String talkId){
        // Deletes the matching rows with one SQL DELETE without loading them; clip objects already
        // in memory are left as they are.
        getTalkClipDao().queryBuilder().where(DBTalkClipDao.Properties.ParentTalkId.eq(talkId)).buildDelete().executeDeleteWithoutDetachingEntities();
  }

  public List<TalkClip> getTalkClipsByTalkId(String talkId){
        // Clips come back in ascending talkStartedAt order.
        List<DBTalkClip> dbTalkClipList=getTalkClipDao().queryBuilder().where(DBTalkClipDao.Properties.ParentTalkId.eq(talkId)).orderAsc(DBTalkClipDao.Properties.TalkStartedAt).list();
        List<TalkClip> result=new ArrayList<TalkClip>();
        if(dbTalkClipList!=null){
          for(int i=0;i<dbTalkClipList.size();i++){
            result.add(TalkClip.createFromDBTalkClip(dbTalkClipList.get(i)));
          }
        }
    return result;
  }

  public void clearDB(){
    // Empties only the group, user and message tables; thread, clip and slide-node rows are left
    // in place.
    getGroupDao().deleteAll();
    getUserDao().deleteAll();
    getMessageDao().deleteAll();
  }

  public void insertUser(final User user){
        getUserDao().insertOrReplace(user.proposeDBUser());
  }
}
