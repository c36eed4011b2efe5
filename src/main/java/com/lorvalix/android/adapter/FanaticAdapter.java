package com.lorvalix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @param <T>
 *            Generic type that the adapter will hold an ArrayList of and use to inflate each View in its list.
 */
public abstract class FanaticAdapter<T>
    extends BaseAdapter {

    /**
     * Listener notified when the adapter becomes empty, either through clear()
     * or through a remove that leaves no data.
     * 
     * @see #remove
     * @see #clear
     */
    public interface EmptyAdapterListener {
        public void onEmptyAdapter();
    }

    protected EmptyAdapterListener emptyListener;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected int mResourceId;

    /** List of ListView cells. Should be an ArrayList<T> for fast random access. **/
    protected ArrayList<T> mData;

    protected ListView mAbsListView;

    public FanaticAdapter(Context context, int resource, Collection<T> objects) {
        // Base list adapter. Item ids are positions, so they change whenever an item is inserted
        // or removed ahead of them.
        this(context, resource, objects, null);
    }

    public FanaticAdapter(Context context, int resource, Collection<T> objects, EmptyAdapterListener listener) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mData = new ArrayList<T>();
        mResourceId = resource;
        emptyListener = listener;
        // This dispatches to a subclass's addItem override and notifies once per item.
        addAll(objects);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Removes all of the elements from the List. Notifies listeners afterward,
     * if there are any.
     * 
     * @see EmptyAdapterListener
     */
    public void clear() {
        // The listener fires on every clear, even when the list was already empty.
        mData.clear();
        notifyDataSetChanged();
        if (emptyListener != null) {
            emptyListener.onEmptyAdapter();
        }
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inserts all of the elements in the specified collection into the end of
     * the List.
     * 
     * @see #addItem
     */
    public void addAll(Collection<T> objects) {
        if (objects != null) {
            for (T o : objects) {
                addItem(o);
            }
        }
    }

    /**
     * Adds a single element to the end of the List.
     */
    public void addItem(T object) {
        // Null objects are ignored silently.
        if (object != null) {
            mData.add(object);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds a single element to the List at the specified index.
     */
    public void addItemAt(T object, int index) {
        if (object != null) {
            // Index must be within 0..size, or ArrayList throws IndexOutOfBoundsException.
            mData.add(index, object);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds each element in the specified collection to the beginning of the List.
     * 
     * @see #popItem
     */
    public void popAll(Collection<T> objects) {
        if (objects != null) {
            for (T o : objects) {
                popItem(o);
            }
        }
    }

    /**
     * Removes the first instance of the specified element from the list if it
     * exists.
     */
    public boolean remove(T object) {
        boolean result = mData.remove(object);
        notifyDataSetChanged();
        // This fires whenever the list ends up empty, including when the object was absent and the
        // list was already empty.
        if (mData.isEmpty() && emptyListener != null) {
            emptyListener.onEmptyAdapter();
        }
        return result;
    }

    /**
     * Removes the element at the specified index from the List.
     * 
     * @param index
     *            Index of the element to remove
     */
    public T remove(int index) {
        T result = mData.remove(index);
        notifyDataSetChanged();
        if (mData.isEmpty() && emptyListener != null) {
            emptyListener.onEmptyAdapter();
        }
        return result;
    }

    /**
     * Adds an object to the beginning of the collection.
     */
    public void popItem(T object) {
        if (object != null) {
            // Every existing index shifts by one. popAll([a,b,c]) onto [x] gives [c,b,a,x].
            mData.add(0, object);
            notifyDataSetChanged();
        }
    }

    public void setAbsListView(ListView absListView) {
        mAbsListView = absListView;
    }
}
