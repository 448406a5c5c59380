/*
 * Wraps order history entries, built from the "histories" array, as a list-type ResTO.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class OrdersTO extends ResTO {
    public List<OrderTO> orderTOs;

    @Override
    public boolean isList() {
        return true;
    }

    @Override
    public List<ResTO> getList() {
        // Upcasts each OrderTO into a new list sized to match; a null field gives an empty list.
        if(orderTOs != null) {
            List<ResTO> list = new ArrayList<ResTO>(orderTOs.size());
            for (OrderTO to : orderTOs) {
                list.add(to);
            }
            return list;
        } else {
            return new ArrayList<ResTO>();
        }
    }
}
