/*
 * Relays friend requests from the UI to a FriendControlModel built in the constructor, and routes
 * each asynchronous result to a separate view interface. Each request method gives the model an
 * anonymous HttpRequestStatusListener. Its success hands the data on and its error hands the
 * message on, and the error code is dropped. Each view is registered through its own setter and
 * read when the callback runs, so the view for an operation must be set before its result arrives.
 * getFriends turns one specific error message into an empty-list signal, and addFriend rejects an
 * empty phone number before sending anything.
 */
package cn.galvetia.vangelis.makeonec.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendDetailsEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendListEnity;
import cn.galvetia.vangelis.makeonec.model.common.HttpRequestStatusListener;
import cn.galvetia.vangelis.makeonec.model.friend.FriendControlModel;
import cn.galvetia.vangelis.makeonec.model.friend.IAddFriendView;
import cn.galvetia.vangelis.makeonec.model.friend.IBindLoverView;
import cn.galvetia.vangelis.makeonec.model.friend.IDeleteFriendView;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendControlModel;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendDetailView;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendIsPassView;
import cn.galvetia.vangelis.makeonec.model.friend.IGetFriendsView;
import cn.galvetia.vangelis.makeonec.model.friend.IGetRequestFriendsView;
import cn.galvetia.vangelis.makeonec.model.friend.IModifyFriendRemarkView;
import cn.galvetia.vangelis.makeonec.model.friend.ITansferLoveView;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import java.util.List;

/**
 * 这是Friend的presentor文件，集成了FriendControl相关的功能
 */
public class FriendControlPresenter {

    /**
     * Tag for the MyLogger calls. getFriends through modifyFriendRemark log both outcomes, and the
     * later methods log nothing.
     */
    private static final String TAG="FriendControlPresenterLog";
    /**
     * Each view field receives the results of exactly one request method and stays null until its
     * setter is called.
     */
    private IGetFriendsView mFriendsView;
    private IAddFriendView mAddFreindView;
    private ITansferLoveView mTransferLoveView;
    private IDeleteFriendView mDeleteFriendView;
    private IModifyFriendRemarkView mModifyFriendRemarkView;
    private IBindLoverView mBindLoverView;
    /**
     * Created once in the constructor, and every request method goes through this model.
     */
    private IFriendControlModel mFriendCotrolModel;
    private IFriendIsPassView mFriendIsPassView;
    private IFriendDetailView mFriendDetailView;
    private IGetRequestFriendsView mGetRequestFriendsView;
    /**
     * Kept so getFriends can load the no_more_data string resource and compare it with error
     * messages.
     */
    private Context mContext;

    public FriendControlPresenter(Context context){
        mContext=context;
        mFriendCotrolModel=new FriendControlModel(context);
    }
    /**
     * Setters only store the reference. Calling one again replaces the view, and a result that
     * arrives later goes to the replacement because the callbacks read the field when they run.
     */
    public void setGetFriendsListener(IGetFriendsView view){
        mFriendsView =view;
    }
    public void setAddFriendListener(IAddFriendView view){
        mAddFreindView=view;
    }
    public void setTansferLoveListener(ITansferLoveView view){
        mTransferLoveView=view;
    }
    public void setDeleteFriendListener(IDeleteFriendView view){
        mDeleteFriendView=view;
    }
    public void setModifyFriendRemarkListener(IModifyFriendRemarkView view){
        mModifyFriendRemarkView=view;
    }
    public void setBindLoverListener(IBindLoverView view){
        mBindLoverView=view;
    }

    public void setFriendIsPassListener(IFriendIsPassView view){
        mFriendIsPassView=view;
    }
    public void setFriendDetailListener(IFriendDetailView view){
        mFriendDetailView=view;
    }
    public void setGetRequestFriendsListener(IGetRequestFriendsView view){
        mGetRequestFriendsView=view;
    }
    //获取friends的方法
    public void getFriends(String pageNo,String pageSzie){
        // pageNo and pageSzie are forwarded as strings unchanged, with no parsing or range check
        // here.
        mFriendCotrolModel.getFriends(pageNo, pageSzie, new HttpRequestStatusListener<List<FriendListEnity>>() {
            @Override
            public void success(List<FriendListEnity> data) {
                MyLogger.customPrintLog(TAG,"getFriends success");
                mFriendsView.getFriendsSuccess(data);
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG,"getFriends error");
                // The error text is matched exactly against the localized no_more_data resource,
                // and that match becomes friendsEmpty instead of a failure. Any other message,
                // including null, goes to getFriendFail, and errorCode plays no part in the
                // choice.
                if(mContext.getString(R.string.no_more_data).equals(errorMsg)){
                    mFriendsView.friendsEmpty();
                }
                else {
                    mFriendsView.getFriendFail(errorMsg);
                }
            }
        });

    }
    //添加好友的方法
    public void addFriend(String phoneNumber){
        // When the check fails it has already told the view through phoneNumberEmpty, so no
        // request is sent and no other callback follows.
        if(checkAddFriendData(phoneNumber)){
            mFriendCotrolModel.addFriend(phoneNumber, new HttpRequestStatusListener<FriendAddEnity>() {
                @Override
                public void success(FriendAddEnity data) {
                    MyLogger.customPrintLog(TAG,"addFriend success");
                    mAddFreindView.addFriendSuccess(data);
                }
                @Override
                public void error(int errorCode, String errorMsg) {
                    MyLogger.customPrintLog(TAG,"addFriend error");
                    mAddFreindView.addFriendError(errorMsg);
                }
            });

        }
    }
    //检查添加好友填写的电话号码
    private boolean checkAddFriendData(String phoneNumber){
        // TextUtils.isEmpty is true for null or a zero-length string, so null and "" fail while a
        // number made only of spaces passes.
        boolean flag=true;
        if(TextUtils.isEmpty(phoneNumber)){
            mAddFreindView.phoneNumberEmpty();
            flag=false;
        }
        return flag;
    }
    /**
     * Takes no arguments. The model's response object is ignored, and the view only learns of
     * success or gets the error message.
     */
    public void tansferLove(){
        mFriendCotrolModel.transferLove(new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                MyLogger.customPrintLog(TAG,"tansferLove success");
                mTransferLoveView.tansferLoveSuccess();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG,"tansferLove error");
                mTransferLoveView.tansferLoveFail(errorMsg);

            }
        });
    }
    //从列表删除好友
    public void deleteFriend(int fID){
        // fID is passed straight to the model. As with the other Object-typed calls, success
        // carries no data to the view.
        mFriendCotrolModel.deleteFriend(fID, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                MyLogger.customPrintLog(TAG,"deleteFriend success");
                mDeleteFriendView.deleteFriendSuccess();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG,"deleteFriend error");
                mDeleteFriendView.deleteFriendFail(errorMsg);
            }
        });
    }
    //更改好友备注
    public void modifyFriendRemark(int fID,String newRemark){
        // newRemark is not validated here, so an empty or null remark is sent as given.
        mFriendCotrolModel.modifyFriendRemark(fID, newRemark, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                MyLogger.customPrintLog(TAG,"modifyFriendRemark success");
                mModifyFriendRemarkView.modifyFriendRemarkSuccess();
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                MyLogger.customPrintLog(TAG,"modifyFriendRemark error");
                mModifyFriendRemarkView.modifyFriendRemarkFail(errorMsg);
            }
        });
    }
    //绑定对方
    public void bindLover(int bloversID){
        // Unlike the methods above, bindLover and the rest of this class report results without
        // logging.
        mFriendCotrolModel.bindLover(bloversID, new HttpRequestStatusListener<Object>() {
            @Override
            public void success(Object data) {
                mBindLoverView.bindLoverSuccess();
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                mBindLoverView.bindLoverFail(errorMsg);
            }
        });
    }
    public void passFriendAdd(String recordID,String friendID,String isPass){
        // recordID, friendID and isPass are all strings forwarded unchanged to the model's
        // friendIsPass. Any request error, whatever its code, is reported through notPassAddFriend
        // with its message.
        mFriendCotrolModel.friendIsPass(recordID, friendID,isPass, new HttpRequestStatusListener<FriendIsPassEnity>() {
            @Override
            public void success(FriendIsPassEnity data) {
                mFriendIsPassView.passAddFriend(data);
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                mFriendIsPassView.notPassAddFriend(errorMsg);
            }
        });
    }
    public void getFriendDetail(int friendFID){
        // Calls the model's getMapFriendDetail and passes the returned FriendDetailsEnity to the
        // detail view unchanged.
        mFriendCotrolModel.getMapFriendDetail(friendFID, new HttpRequestStatusListener<FriendDetailsEnity>() {
            @Override
            public void success(FriendDetailsEnity data) {
                mFriendDetailView.getFriendDetailSuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                mFriendDetailView.getFriendDetailError(errorMsg);
            }
        });
    }
    public void getRequestFriends(){
        // Takes no paging arguments, and unlike getFriends it gives no error a special meaning.
        // Every error message goes to getRequestFriendsError, and the list is passed on without an
        // empty check.
        mFriendCotrolModel.getRequestFriends(new HttpRequestStatusListener<List<FriendAddRequestListEnity>>() {
            @Override
            public void success(List<FriendAddRequestListEnity> data) {
                mGetRequestFriendsView.getRequestFriendsSuccess(data);
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                mGetRequestFriendsView.getRequestFriendsError(errorMsg);
            }
        });
    }

}
