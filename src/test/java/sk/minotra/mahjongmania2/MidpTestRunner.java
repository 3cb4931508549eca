/*
 * The custom runner rebuilds Robolectric's instrumentation configuration, copying all nine private
 * settings of the default one through reflection. The copy then also acquires javax.microedition
 * classes, except the khronos ones, in Robolectric's sandbox loader. Each test method gets its
 * configuration from createClassLoaderConfig, so every test class run with this runner sees MIDP
 * classes that call the sandbox's Android classes.
 */
package sk.minotra.mahjongmania2;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric leaves every javax.* class to the JVM's own class loader, which sees another copy of
 * the Android classes; the MIDP classes of stubs/ call Android, so this runner has Robolectric's
 * sandbox load them too.
 */
public class MidpTestRunner extends RobolectricTestRunner
{
	public MidpTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// The default configuration is built first and then wrapped, so all of Robolectric's own
		// rules stay in force.
		return new MidpConfiguration(super.createClassLoaderConfig(method));
	}

	@SuppressWarnings("unchecked")
	static class MidpConfiguration extends InstrumentationConfiguration
	{
		MidpConfiguration(InstrumentationConfiguration c)
		{
			super((Map<String, String>) field(c, "classNameTranslations"), (Collection<MethodRef>) field(c, "interceptedMethods"),
					(Collection<String>) field(c, "instrumentedPackages"), (Collection<String>) field(c, "instrumentedClasses"),
					(Collection<String>) field(c, "classesToNotAcquire"), (Collection<String>) field(c, "packagesToNotAcquire"),
					(Collection<String>) field(c, "classesToNotInstrument"), (Collection<String>) field(c, "packagesToNotInstrument"),
					(String) field(c, "classesToNotInstrumentRegex"));
		}

		static Object field(InstrumentationConfiguration c, String name)
		{
			try
			{
				// The fields are looked up on InstrumentationConfiguration itself; a field name
				// the library does not have makes setup fail with IllegalStateException.
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(c);
			}
			catch(ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}

		@Override
		public boolean shouldAcquire(String name)
		{
			// This only adds names: anything the default configuration acquires is still acquired.
			return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) || super.shouldAcquire(name);
		}
	}
}
