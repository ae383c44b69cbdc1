/*
 * Static helpers for plug-in classes, where a plug-in id is the fully qualified class name, used
 * unchanged in both directions. Classes are loaded without running static initializers.
 * isPlugInClass decides which scanned names count as plug-ins. The obtainDirectDependentPlugIns
 * overloads read the required started plug-ins from the @PlugInDetail annotation, give an empty
 * set when the class cannot be loaded or the annotation is missing, and the descriptor overload
 * also stores the result in the descriptor.
 */
package seeme.system.plugin.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInDetail;
import seeme.system.plugin.IPlugInDescriptor;

public class PlugInUtils {
	private static final Logger LOGGER = Logger.getLogger(PlugInUtils.class);

	/**
	 * Lädt eine Klasse über den Context-ClassLoader des aktuellen Threads,
	 * ohne sie zu initialisieren.
	 * @param aClassName
	 * @return die geladene Klasse
	 * @throws ClassNotFoundException 
	 */
	public static Class<?> forName(String aClassName) throws ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		Class<?> clazz = Class.forName(aClassName, false, cl);
		return clazz;
	}

	/**
	 * Ids and class names are the same string, so this and getPlugInId only check for null.
	 */
	static String getClassNameByPlugInId(String aPlugInId) {
		Validate.notNull(aPlugInId);
		String className = aPlugInId;
		return className;
	}
	static String getClassNameByPlugInId(IPlugInDescriptor aPlugInDescriptor) {
		Validate.notNull(aPlugInDescriptor);
		String className = aPlugInDescriptor.getPlugInId();
		return className;
	}

	static String getPlugInId(PlugIn aPlugIn) {
		Validate.notNull(aPlugIn);
		return getPlugInId(aPlugIn.getClass());
	}
	static String getPlugInId(Class<? extends PlugIn> aPlugInClass) {
		Validate.notNull(aPlugInClass);
		return getPlugInId(aPlugInClass.getName());
	}
	
	static String getPlugInId(String aPlugInClassName) {
		Validate.notNull(aPlugInClassName);
		return aPlugInClassName;
	}
	public static Class<? extends PlugIn> getPlugInClass(String aPlugInId, ClassLoader aClassLoader) throws ClassNotFoundException {
		String className = getClassNameByPlugInId(aPlugInId);
		Class<?> clazz = Class.forName(className, false, aClassLoader);
		@SuppressWarnings("unchecked")
		Class<? extends PlugIn> retClazz = (Class<? extends PlugIn>) clazz;
		return retClazz;
	}
	public static Class<? extends PlugIn> getPlugInClass(IPlugInDescriptor aPlugInDescriptor) throws ClassNotFoundException {
		return getPlugInClass(aPlugInDescriptor.getPlugInId(), aPlugInDescriptor.getLoader());
	}
	
	/**
	 * liefert die für aPlugInDescriptor menge aller direkt abhängigen PlugIns
	 * Der PlugInDescriptor wird dabei mit den 'requiredPlugIns' aktualisiert!
	 */
	static Set<String> obtainDirectDependentPlugIns(IPlugInDescriptor aPlugInDescriptor) {
		Set<String> obtainDirectDependentPlugIns = obtainDirectDependentPlugIns(aPlugInDescriptor.getPlugInId(), aPlugInDescriptor.getLoader());
		aPlugInDescriptor.setRequiredPlugIns(obtainDirectDependentPlugIns);
		// The descriptor keeps the computed set, and the caller gets a copy, so changing the
		// returned set leaves the descriptor untouched.
		return new HashSet<String>(obtainDirectDependentPlugIns);
	}

	/**
	 * berechnet die Menge aller direkt von aPlugInId abhängigen plugIns, 
	 * d.H. jene plugIns, die laut {@link PlugInDetail} gestartet sein müssen.
	 */
	static Set<String> obtainDirectDependentPlugIns(String aPlugInId, ClassLoader aClassLoader) {
		String className = getClassNameByPlugInId(aPlugInId);
		Class<? extends PlugIn> clazz;
		try {
			clazz = PlugInUtils.getPlugInClass(className, aClassLoader);
		} catch (ClassNotFoundException e) {
			// A class the loader cannot find counts as having no dependencies.
			return new TreeSet<String>();
		}
		return obtainDirectDependentPlugIns(clazz);
	}
	
	private static Set<String> obtainDirectDependentPlugIns(Class<? extends PlugIn> aPlugInClazz) {
		LOGGER.debug("Class in Bearbeitung: " + aPlugInClazz.getName());
		// Reading annotations can throw while resolving the annotation's types, so any Throwable
		// here is logged and treated as no dependencies.
		try {
			if (!aPlugInClazz.isAnnotationPresent(PlugInDetail.class)) {
				return new TreeSet<String>();
			}
		} catch (Throwable e) {
			LOGGER.info("PlugInClazz: " + aPlugInClazz.getName() + ": Exception: ", e);
			return new TreeSet<String>();
		}
		
		PlugInDetail annotation = aPlugInClazz.getAnnotation(PlugInDetail.class);
		String[] requiredPlugIns = annotation.requiredStartedPlugIns();
		
		// Duplicates in requiredStartedPlugIns collapse into one entry.
		HashSet<String> set = new HashSet<String>(Arrays.asList(requiredPlugIns));
		return set;
	}
	public static Class<?> isPlugInClass(String aClassName, ClassLoader aClassLoader) {

		// check 1: loadable
		Class<?> c;
		try {
			// Passing false means no static initializer of a scanned class runs just to test it.
			c = Class.forName(aClassName, false, aClassLoader);
		} catch (ClassNotFoundException e) {
			LOGGER.error("Class not found?: " + e);
			return null;
		} catch (Error e) {
			return null;
		}

		// check: abstract...
		if (Modifier.isAbstract(c.getModifiers())) {
			LOGGER.debug("class is abstract: " + c.toString());
			return null;
		}

		// check: subtype of PlugIn, public
		if (!PlugIn.class.isAssignableFrom(c)) {
			// Logged only at trace, so the many ordinary classes on a scanned path do not show up
			// at debug level.
			LOGGER.trace("class is no subtype of PlugIn: " + c.toString());
			return null;
		}
		if (!Modifier.isPublic(c.getModifiers())) {
			LOGGER.error("class is not public: " + aClassName);
			return null;
		}
		if (c.isInterface()) {
			LOGGER.trace("class is interface: " + c.toString());
			return null;
		}

		// check 4: DefaultConstructor
		Constructor<?> constructor;
		try {
			constructor = c.getConstructor();
		} catch (NoSuchMethodException e) {
			LOGGER.error("no default constructor: " + e.toString());
			return null;
		}

		if (!Modifier.isPublic(constructor.getModifiers())) {
			LOGGER.error("default constructor is not public: " + aClassName);
			return null;
		}

		// Without @PlugInDetail the class is rejected, even though obtainDirectDependentPlugIns
		// would treat a missing annotation as no dependencies.
		if (!c.isAnnotationPresent(PlugInDetail.class)) {
			LOGGER.error("no " + PlugInDetail.class.getName() + " present: " + aClassName);
			return null;
		}
		return c;
	}
}
