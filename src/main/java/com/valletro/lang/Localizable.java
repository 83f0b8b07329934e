package com.valletro.lang;

import java.util.ResourceBundle;

/**
 * Something that shows text and can switch it to the language of the given bundle.
 */
public interface Localizable {

	public void changeLanguage(ResourceBundle resBundle);
}
