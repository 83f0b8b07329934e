package com.valletro.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassUtilities {

  public static String[] getResourceListing(Class<?> clazz, String sPath) throws URISyntaxException, IOException {
    URL oDirURL = clazz.getResource(sPath);
    if (oDirURL != null && oDirURL.getProtocol().equals("file")) {
      /* A file path: easy enough */
      return new File(oDirURL.toURI()).list();
    }

    if (oDirURL == null) {
      /*
       * In case of a jar file, we can't actually find a directory. Have to assume the same jar as clazz.
       */
      String sClassFile = clazz.getName().replace(".", "/") + ".class";
      oDirURL = clazz.getClassLoader().getResource(sClassFile);
    }

    if (oDirURL.getProtocol().equals("jar")) {
      /* A JAR path */
      String sJarPath = oDirURL.getPath().substring(5, oDirURL.getPath().indexOf("!")); // strip
      // out only
      // the JAR
      // file
      JarFile oJar = new JarFile(URLDecoder.decode(sJarPath, "UTF-8"));
      Enumeration<JarEntry> oEntries = oJar.entries(); // gives ALL entries
      // in jar
      Set<String> result = new HashSet<String>(); // avoid duplicates in case
      // it is a
      // subdirectory
      while (oEntries.hasMoreElements()) {
        JarEntry oEntry = oEntries.nextElement();
        String sName = oEntry.getName();
        if (sName.startsWith(sPath)) {
          String sEntry = sName.substring(sPath.length());
          int iCheckSubdir = sEntry.indexOf("/");
          if (iCheckSubdir >= 0) {
            // if it is a subdirectory, we just return the directory
            // name
            sEntry = sEntry.substring(0, iCheckSubdir);
          }
          if (!oEntry.isDirectory()) {
            result.add(sEntry);
          }
        }
      }
      oJar.close();
      return result.toArray(new String[result.size()]);
    }

    throw new UnsupportedOperationException("Cannot list files for URL " + oDirURL);
  }
}
