/*
 * Sorts a list in place with a comparator that reads a named field from each element by reflection
 * and compares those values as Comparable.
 */
package com.renrimex.blockchain.lockscreen;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts lists of beans by the value of one of their fields.
 */
public class ListUtils {

    /**
     * Sorts the list in place by the named field of its elements' class, which must hold
     * Comparable values.
     */
    public static <T> void sort(List<T> list, final boolean ascending, final String fieldName) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T o1, T o2) {
                int result = ((Comparable<Object>) fieldValue(o1, fieldName)).compareTo(fieldValue(o2, fieldName));
                // Negating the result reverses the order for descending sorts; for example, values
                // 3 and 5 give a negative result, which is returned as positive.
                return ascending ? result : -result;
            }
        });
    }

    private static Object fieldValue(Object bean, String fieldName) {
        try {
            // getDeclaredField looks only at the element's own runtime class, so a field declared
            // in a superclass is not found and the sort ends in IllegalArgumentException.
            Field field = bean.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            // A null value for the first element makes compareTo throw NullPointerException.
            return field.get(bean);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + fieldName + " of " + bean.getClass(), e);
        }
    }
}
