/*
 * Serves a wheel picker from the list handed in, which is kept as given rather than copied,
 * reading its size and items on each call.
 */
package cn.galvetia.vangelis.makeonec.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * WheelView 的列表数据适配器。
 *
 * @param <T> 条目类型，WheelView 显示其 String.valueOf
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // An index outside 0 to count minus one throws, as List.get does.
        return items.get(index);
    }
}
