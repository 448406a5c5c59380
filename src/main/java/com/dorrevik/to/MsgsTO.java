/*
 * Wraps parsed messages as a list-type ResTO, so list consumers receive them as ResTO items.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class MsgsTO extends ResTO {
    public List<MsgTO> msgs;

    @Override
    public boolean isList() {
        return true;
    }

    @Override
    public List<ResTO> getList() {
        // A null msgs yields an empty list, never null; otherwise a fresh upcast copy.
        if (msgs != null) {
            List<ResTO> list = new ArrayList<ResTO>(msgs.size());
            for (MsgTO to : msgs) {
                list.add(to);
            }
            return list;
        } else {
            return new ArrayList<ResTO>();
        }
    }
}
