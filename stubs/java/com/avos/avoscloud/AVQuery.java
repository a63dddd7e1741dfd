package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud's AVQuery: fetches every row of a class from the LeanCloud service
 * stand-in (GET classes/&lt;name&gt;) and hands them to the callback on the main thread.
 */
public class AVQuery<T extends AVObject> {

    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    public void findInBackground(final FindCallback<T> callback) {
        LeanCloudService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<T> rows = new ArrayList<>();
                    // Asks for the whole class with no where, order or limit parameters, while
                    // LeanCloud's AVQuery sends the constraints set on it with the request.
                    for (Map<String, Object> row : LeanCloudService.results("GET", "classes/" + className, null)) {
                        @SuppressWarnings("unchecked")
                        T object = (T) new AVObject(row);
                        rows.add(object);
                    }
                    LeanCloudService.onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(rows, null);
                        }
                    });
                } catch (final AVException e) {
                    LeanCloudService.onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(null, e);
                        }
                    });
                }
            }
        });
    }
}
