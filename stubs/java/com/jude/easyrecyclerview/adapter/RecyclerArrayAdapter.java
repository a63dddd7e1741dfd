// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude.easyrecyclerview), written from
// the app's callers: a data list with item click listeners and at most one footer row after the
// data. Mutators notify the whole list once; calls from other threads run on the main thread.
package com.jude.easyrecyclerview.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(int position);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<T> mObjects = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private int mFooterRes;
    private Runnable mOnFooterShown;

    /** The view type of the data row at position; must be 0 or more. */
    protected int getDataViewType(int position) {
        return 0;
    }

    protected abstract BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /** One footer row from a layout (0: none); onShown runs whenever the footer is bound. */
    public void setFooter(@LayoutRes int res, Runnable onShown) {
        mOnFooterShown = onShown;
        if (mFooterRes != res) {
            mFooterRes = res;
            notifyDataSetChanged();
        }
    }

    public int getFooterCount() {
        return mFooterRes != 0 ? 1 : 0;
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** A copy: changing it leaves the adapter alone. */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public void add(final T object) {
        if (onMain(new Runnable() { public void run() { add(object); } })) {
            mObjects.add(object);
            notifyDataSetChanged();
        }
    }

    public void addAll(final Collection<? extends T> collection) {
        if (onMain(new Runnable() { public void run() { addAll(collection); } })) {
            if (collection != null) mObjects.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void insert(final T object, final int index) {
        if (onMain(new Runnable() { public void run() { insert(object, index); } })) {
            mObjects.add(index, object);
            notifyDataSetChanged();
        }
    }

    public void remove(final T object) {
        if (onMain(new Runnable() { public void run() { remove(object); } })) {
            mObjects.remove(object);
            notifyDataSetChanged();
        }
    }

    public void remove(final int position) {
        if (onMain(new Runnable() { public void run() { remove(position); } })) {
            mObjects.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (onMain(new Runnable() { public void run() { clear(); } })) {
            mObjects.clear();
            notifyDataSetChanged();
        }
    }

    /** True when already on the main thread; otherwise posts again to it and returns false. */
    private static boolean onMain(Runnable again) {
        if (Looper.myLooper() == Looper.getMainLooper()) return true;
        MAIN.post(again);
        return false;
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer types are negative, so they never meet the screens' own types (0 or more).
        return position < mObjects.size() ? getDataViewType(position) : -mFooterRes;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new BaseViewHolder(parent, -viewType);
        }
        final BaseViewHolder holder = onCreateDataViewHolder(parent, viewType);
        // The listeners are read at click time: screens set them after rows may exist.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return mItemLongClickListener != null && position >= 0 && position < mObjects.size()
                        && mItemLongClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mObjects.size()) {
            holder.setData(mObjects.get(position));
        } else if (mOnFooterShown != null) {
            mOnFooterShown.run();
        }
    }
}
