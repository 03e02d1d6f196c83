/*
 * Backs a ListView of incoming friend requests, and each row has accept and refuse buttons. A row
 * shows the nickname, or the username when the nickname is empty, plus an avatar. Tapping either
 * button sends the decision through FriendControlPresenter and removes the row at once. It then
 * reports the remaining count to ItemChangeListener and refreshes the list. The adapter registers
 * itself as the presenter's result listener. When an accept succeeds, it deletes the stored
 * request from the local database through DBControlPresenter; a rejection result is ignored.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galvetia.vangelis.makeonec.R;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendAddRequestListEnity;
import cn.galvetia.vangelis.makeonec.enity.friend.FriendIsPassEnity;
import cn.galvetia.vangelis.makeonec.model.friend.IFriendIsPassView;
import cn.galvetia.vangelis.makeonec.presenter.DBControlPresenter;
import cn.galvetia.vangelis.makeonec.presenter.FriendControlPresenter;
import cn.galvetia.vangelis.makeonec.utils.GlideUtil;
import cn.galvetia.vangelis.makeonec.utils.MyLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter implements IFriendIsPassView {

    /**
     * Held by reference, so button taps shrink the caller's list as well.
     */
    private List<FriendAddRequestListEnity> mFriends;  //好友请求列表

    private Activity mContext;

    private DBControlPresenter mDBControlUtil;
    private FriendControlPresenter mFriendContorlUtil;

    /**
     * Called unconditionally on every accept or refuse tap, so it must be set before the list is
     * shown.
     */
    private ItemChangeListener mListener;  //item内容改变监听器

    public FriendRequestAdapter(Activity context,List<FriendAddRequestListEnity> friends){
        mContext = context;
        mFriends = friends;
        mFriendContorlUtil = new FriendControlPresenter(context);
        // Registers this adapter so that the presenter's passAddFriend and notPassAddFriend
        // results arrive here.
        mFriendContorlUtil.setFriendIsPassListener(this);
        mDBControlUtil = new DBControlPresenter();
    }

    public void setItemChangeListener(ItemChangeListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Object getItem(int i) {
        return mFriends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift after a row is removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates only when ListView has no recycled row and caches the holder in the view tag;
        // later calls reuse that holder and skip the lookups.
        if(view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_frient_requset,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final FriendAddRequestListEnity friend = mFriends.get(i);

        String nickName = friend.getNickname();
        MyLogger.e("nickname:"+friend.getNickname());
        String name = friend.getUsername();

        // The nickname must be non-null; an empty nickname falls back to the username, e.g.
        // nickname "" with username "u1" shows "u1".
        if(nickName.isEmpty()){
            viewHolder.tvNickName.setText(name);
        }else {
            viewHolder.tvNickName.setText(nickName);
        }

        GlideUtil.loadImageToView(mContext,
                friend.getFigureurl(),R.mipmap.ic_default_avatar,
                R.mipmap.ic_default_avatar,viewHolder.ivHead);

        // Listeners are reassigned on every bind and capture this call's i and friend, so a
        // recycled row never keeps the previous item's handler.
        viewHolder.btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFriendContorlUtil.passFriendAdd(friend.getRecord_id(),friend.getId(),"Pass");
                // The row is removed by its captured position before any server reply, whatever
                // the outcome. notifyDataSetChanged then rebinds, so later rows get fresh
                // positions.
                mFriends.remove(i);
                mListener.itemChange(mFriends.size());
                notifyDataSetChanged();
            }
        });

        viewHolder.btResuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFriendContorlUtil.passFriendAdd(friend.getRecord_id(),friend.getId(),"notPass");
                mFriends.remove(i);
                mListener.itemChange(mFriends.size());
                notifyDataSetChanged();
            }
        });

        return view;
    }

    static class ViewHolder{
        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_nickName)
        TextView tvNickName;
        @BindView(R.id.bt_accept)
        Button btAccept;
        @BindView(R.id.bt_refuse)
        Button btResuse;

        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public void passAddFriend(FriendIsPassEnity enity) {
        // The id in the server response, converted to Long, is the key used to delete the saved
        // request locally.
        mDBControlUtil.deleteRequestFriendByFID(Long.valueOf(enity.getId()));
    }

    @Override
    public void notPassAddFriend(String message) {}

    /**
     * Receives the number of requests still listed after each removal.
     */
    public interface ItemChangeListener{
        void itemChange(int count);
    }
}
