package com.sellelio.pdflib.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

/**
 * Implementers can use this interface to instantiate class objects for new instances of decoders.
 *
 * @param <T> The exact type of the class
 */
public interface DecoderFactory<T> {

    /**
     * Instantiates the type T.
     * @return The factory's newly instantiated object.
     */
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
