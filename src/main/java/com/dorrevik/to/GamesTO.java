/*
 * Wraps the game list from a "goodgames" response and reports itself as a list-type ResTO.
 */
package com.dorrevik.to;

import java.util.ArrayList;
import java.util.List;

public class GamesTO extends ResTO {
    public List<GameTO> games;

    @Override
    public boolean isList() {
        return true;
    }

    @Override
    public List<ResTO> getList() {
        // Returns a new copy on each call; a null list gives an empty one.
        if (games != null) {
            List<ResTO> list = new ArrayList<ResTO>(games.size());
            for (GameTO to : games) {
                list.add(to);
            }
            return list;
        } else {
            return new ArrayList<ResTO>();
        }
    }
}
