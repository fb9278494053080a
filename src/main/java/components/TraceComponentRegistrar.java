package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import registry.DependencyContainer;
import registry.RegisteredComponent;
import registry.RegistrarProcessor;

/**
 * A {@link RegistrarProcessor} that wraps the factories of named components
 * with tracing.
 */
public class TraceComponentRegistrar
        implements RegistrarProcessor
{

    /**
     * Creates an instance through the component's factory inside a trace
     * section named {@code traceName}.
     */
    private static Object traceCreate(
            String traceName, RegisteredComponent<?> component, DependencyContainer container)
    {
        try
        {
            TraceSection.begin(traceName);
            return component.getFactory().create(container);
        }
        finally
        {
            // Runs even when the factory throws, so each begin is paired with an end.
            TraceSection.end();
        }
    }

    /**
     * Returns every component in the registrar's order. Components with a null name pass through
     * unwrapped.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<RegisteredComponent<?>> registerComponents(
            ComponentRegistrar registrar
    )
    {
        List<RegisteredComponent<?>> result = new ArrayList<>();
        List<RegisteredComponent<?>> components = registrar.getComponents();
        for (RegisteredComponent<?> component : components)
        {
            String componentName = component.getName();
            if (componentName != null)
            {
                // Replace the component with one whose factory is traced.
                // The lambda captures effectively final copies.
                final String traceName = componentName;
                final RegisteredComponent top = component;
                RegisteredComponent<?> traced =
                        top.withFactory(
                                (container) -> traceCreate(traceName, top, container));
                component = traced;
            }
            result.add(component);
        }
        return result;
    }

}
