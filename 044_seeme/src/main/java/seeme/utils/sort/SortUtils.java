package seeme.utils.sort;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.utils.Topologic;

public class SortUtils {
    private static final Logger LOGGER = Logger.getLogger(SortUtils.class);

    /**
     * @param <T> any class
     * @param input a list of instances of class T (the nodes)
     * @param name a method name (the name of the processing methods used to do the magic).
     * @return topolically sortable graph using the Before and After annotations of the named method as edge-definition
     */
    public static <T> Topologic.Graph<T> createGraph(List<T> input, String name) {
        // Keyed by runtime class, so if two inputs share a class the later one wins and the
        // earlier is never the target of an edge.
        Map<Class<?>, T> entriesByClass = new HashMap<Class<?>, T>();
        for (T entry : input) {
            entriesByClass.put(entry.getClass(), entry);
        }

        // Every input gets an empty edge set first, so the Before step below can add to any listed
        // node without a null check.
        Map<T, Set<T>> graph = new HashMap<T, Set<T>>();
        for (T entry : input) {
            graph.put(entry, new HashSet<T>());
        }

        for (T entry : input) {
            // A null parameter type makes getMethod look up the named no-argument method.
            processEntry(entriesByClass, entry, name, graph, null);
        }

        Topologic.Graph<T> mapGraph = new Topologic.MapGraph<T>(graph);
        return mapGraph;
    }

    /**
     * @param map maps Class -> T
     * @param aEntry
     * @param aMethodName
     * @param aGraph edges are added to this (in/out define order)
     * @param aMethodParameterType
     */
    private static <T> void processEntry(Map<Class<?>, T> map, T aEntry, String aMethodName, Map<T, Set<T>> aGraph, Class<?> aMethodParameterType) {
        try {
            Method method = aMethodParameterType == null
                    ? aEntry.getClass().getMethod(aMethodName)
                    : aEntry.getClass().getMethod(aMethodName, aMethodParameterType);
            After after = method.getAnnotation(After.class);
            if (after != null) {
                for (Class<?> c : after.id()) {
                    // After adds an edge from this entry to the listed entry; a listed class with
                    // no input instance adds a null node.
                    aGraph.get(aEntry).add(map.get(c));
                }
            }

            Before before = method.getAnnotation(Before.class);
            if (before != null) {
                for (Class<?> c : before.id()) {
                    // Before adds the edge the other way, from the listed entry to this one; if
                    // that class has no input instance, get returns null and the add throws, which
                    // the generic catch logs.
                    aGraph.get(map.get(c)).add(aEntry);
                }
            }
        }
        catch (NoSuchMethodException e) {
            // An entry without the named method simply adds no edges.
            LOGGER.debug(e, e);
            // no processing possible
        }
        catch (Exception e) {
            LOGGER.warn(e, e);
            // no processing possible
        }
    }
}
