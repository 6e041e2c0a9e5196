/*
 * Hosts a third-party control implementing ComponentAdapter inside a widget. The constructor loads
 * the named class, instantiates it, gives it services, checks canStart with the UI name, the
 * "calc" parameter and 256-colour support, then starts it. Each failure shows an error and returns
 * early, leaving adapter null. With a null adapter, getComponent2 shows a BoxCanvas placeholder
 * and all attributes fall through to the base widget.
 */
package unnamed;

import com.dalvavik.client.ComponentAdapter;
import com.dalvavik.client.ComponentServices;

import java.awt.Component;
import java.io.FileNotFoundException;

public class CustomControlComponent extends Widget {
	
	/**
	 * Set only after start succeeds, so a control that failed any step is never used.
	 */
	public ComponentAdapter adapter;
	/**
	 * Created on first request and reused, so the placeholder is a single component across calls.
	 */
	public Component fallbackCanvas;
	
	public CustomControlComponent(GlobalRegistry context, String name, String jarFile, String className, CommandSink eventDispatcher) {
		super(context, eventDispatcher, "CC", name);
		setFocusable(false);
		
		Class componentClass = null;
		// Looks on the normal classpath first only when the application allows local classes. A
		// lookup failure here is ignored and the jar route below is tried.
		if (context.getAppMain().allowsLocalClasses()) {
			try {
				componentClass = Class.forName(className);
			}
			catch (Throwable e) {
				// ignore
			}
		}
		if (componentClass == null) {
			ClassLoader loader = null;
			try {
				// Obtains a class loader for jarFile from the shared ClassLoaderCache under the
				// "Components" group. A missing jar aborts construction with an error.
				loader = ClassLoaderCache.getInstance(context).getClassLoader2(jarFile, "Components");
			}
			catch (FileNotFoundException fnf) {
				context.getAppMain().showError("Custom Control", "Cannot load " + jarFile);
				return;
			}
			try {
				componentClass = loader.loadClass(className);
			}
			catch (Throwable t) {
				t.printStackTrace(System.out);
				context.getAppMain().showError("Custom Control", "Could not load class: " + className);
				return;
			}
		}
		ComponentAdapter tempAdapter = null;
		try {
			tempAdapter = (ComponentAdapter) componentClass.newInstance();
		}
		catch (Throwable e2) {
			System.out.println("e2: " + e2.toString());
			e2.printStackTrace(System.out);
			context.getAppMain().showError("Custom Control", className + " constructor failed");
			return;
		}
		// Services are supplied before canStart and start, so the control can use them during
		// both.
		tempAdapter.setServices(new ComponentServices(this));
		String ui = context.getAppMain().getUserInterface();
		String skin = context.getAppMain().getParam("calc");
		boolean colors256 = context.getAppMain().getDisplay().supports256Colors();
		try {
			if (!tempAdapter.canStart(ui, skin, colors256)) {
				context.getAppMain().showError("Custom Control", className + ".canStart() failed");
				return;
			}
		}
		catch (Throwable t4) {
			System.out.println("t4: " + t4.toString());
			t4.printStackTrace(System.out);
			context.getAppMain().showError("Custom Control", className + ".canStart() failed");
			return;
		}
		try {
			tempAdapter.start();
		}
		catch (Throwable t5) {
			context.getAppMain().showError("Custom Control", className + ".start() failed");
			return;
		}
		adapter = tempAdapter;
	}

	/**
	 * "X-" names invoke a custom action and "C-" names report an attribute change, each with the
	 * prefix removed. For example "X-reset" calls onCustomAction("reset", value). Both return true
	 * so the generic handler is skipped. Other names, or any name when no adapter loaded, go to
	 * the base widget.
	 */
	public boolean applyAttribute(String name, String value) {
		if (adapter != null) {
			if (name.startsWith("X-")) {
				String funcName = name.substring("X-".length());
				adapter.onCustomAction(funcName, value);
				return true;
			}
			else if (name.startsWith("C-")) {
				String attrName = name.substring("C-".length());
				adapter.onCustomAttributeChanged(attrName, value);
				return true;
			}
		}
		return super.applyAttribute(name, value);
	}
	
	/**
	 * Returns the control's own AWT component when loaded, otherwise the placeholder.
	 */
	public Component getComponent2() {
		if (adapter != null) {
			return adapter.getAwtComponent();
		}
		else {
			if (fallbackCanvas == null) {
				fallbackCanvas = new BoxCanvas();
			}
			return fallbackCanvas;
		}
	}

	public String getCurrentValue() {
		return "";
	}

	public void setCurrentValue(String value) {
	}

	public void activate() {
	}
}
