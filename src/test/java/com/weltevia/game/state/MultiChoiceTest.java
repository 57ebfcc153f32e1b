/*
 * Checks that an index set on a MultiChoice survives a loadSelection in between. The settings come
 * from an in-memory SettingsStore that AppSettings hands out for any tag and as its default store.
 * The store is a dynamic proxy over a HashMap. putString records a value, and any other call
 * returns the value stored under its first argument, or else its second argument.
 */
package com.weltevia.game.state;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class MultiChoiceTest {

    private static SettingsStore stringStore() {
        final HashMap<String, String> values = new HashMap<String, String>();
        return (SettingsStore) Proxy.newProxyInstance(SettingsStore.class.getClassLoader(),
                new Class<?>[] {SettingsStore.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("putString")) {
                            values.put((String) args[0], (String) args[1]);
                            return null;
                        }
                        // Any call but putString is treated as a getter whose second argument is
                        // the default.
                        String value = values.get(args[0]);
                        return value != null ? value : args[1];
                    }
                });
    }

    @Test
    public void loadingAfterSelectingKeepsTheLastSelection() {
        final SettingsStore store = stringStore();
        // The tagged store and the default store are the same map, so the load reads back what was
        // saved.
        AppSettings.getInstance().setStoreFactory(new SettingsStoreFactory() {
            @Override
            public SettingsStore getStore(String tag) {
                return store;
            }

            @Override
            public SettingsStore getDefaultStore() {
                return store;
            }
        });
        MultiChoice choice = new MultiChoice();
        choice.addEntry(0, 1, null);
        choice.addEntry(0, 2, null);

        // The index is set, the selection is loaded, and the index is set again; entry 0 must end
        // up selected.
        choice.setIndex("themes", 0);
        choice.loadSelection("themes");
        choice.setIndex("themes", 0);

        assertTrue(choice.isSelected(0));
    }
}
