package seeme.utils;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Dependency graphs and their topological order. An edge leads from a node to
 * a node it depends on, which must come first.
 */
public final class Topologic {

    private static final Logger LOGGER = Logger.getLogger(Topologic.class);

    /**
     * A directed graph of dependencies.
     * 
     * @param <T>
     *            node type
     */
    public interface Graph<T> {

        /**
         * @return all nodes that have an entry in the graph
         */
        Set<T> getNodes();

        /**
         * @param aNode
         *            a node
         * @return the nodes that aNode depends on directly; empty if none or if
         *         aNode is unknown
         */
        Set<T> getDependencies(T aNode);
    }

    /**
     * Graph kept in a map from each node to the nodes it depends on.
     * 
     * @param <T>
     *            node type
     */
    public static class MapGraph<T> implements Graph<T> {

        private final Map<T, Set<T>> itsMap;

        /**
         * @param aMap
         *            node to the nodes it depends on; used as given, not copied
         */
        public MapGraph(Map<T, Set<T>> aMap) {
            Validate.notNull(aMap, "Parameter 'aMap' must not be null.");
            itsMap = aMap;
        }

        @Override
        public Set<T> getNodes() {
            // A node that appears only as a dependency, with no entry of its own, is not listed
            // here.
            return Collections.unmodifiableSet(itsMap.keySet());
        }

        @Override
        public Set<T> getDependencies(T aNode) {
            Set<T> deps = itsMap.get(aNode);
            if (deps == null) {
                return Collections.emptySet();
            }
            // A read-only view: later changes to the map's sets show through.
            return Collections.unmodifiableSet(deps);
        }

        @Override
        public String toString() {
            return itsMap.toString();
        }
    }

    /**
     * Orders nodes so that each node comes after all nodes it depends on
     * (directly or not). Nodes without such a relation compare equal, so a
     * stable sort keeps their order. The levels are computed once, in the
     * constructor.
     * 
     * @param <T>
     *            node type
     */
    public static class Comparator<T> implements java.util.Comparator<T> {

        /**
         * Length of the longest dependency chain below each node.
         */
        private final Map<T, Integer> itsLevels = new HashMap<T, Integer>();

        /**
         * @param aGraph
         *            the dependency graph
         */
        public Comparator(Graph<T> aGraph) {
            Validate.notNull(aGraph, "Parameter 'aGraph' must not be null.");
            for (T node : aGraph.getNodes()) {
                // Each root starts with a fresh path, while known levels are shared, so every node
                // is computed once.
                level(node, aGraph, new HashSet<T>());
            }
        }

        private int level(T aNode, Graph<T> aGraph, Set<T> aPath) {
            Integer known = itsLevels.get(aNode);
            if (known != null) {
                return known.intValue();
            }
            // A node already on the current path closes a cycle.
            if (!aPath.add(aNode)) {
                // a cycle has no order; the edge closing it is ignored
                LOGGER.warn("Cycle in dependencies at '" + aNode + "': " + aPath);
                // Returning -1 makes the closing edge add -1 + 1 = 0. For a→b→a: b gets level 0,
                // and a gets level 1.
                return -1;
            }
            int level = 0;
            for (T dep : aGraph.getDependencies(aNode)) {
                // A node's level is one more than the highest level of its dependencies, and a
                // leaf is 0. For a→b→c: c is 0, b is 1, a is 2.
                level = Math.max(level, level(dep, aGraph, aPath) + 1);
            }
            // Removed on the way back, so a diamond (a→b, a→c, b→d, c→d) reaches d twice without
            // being taken for a cycle.
            aPath.remove(aNode);
            itsLevels.put(aNode, level);
            return level;
        }

        @Override
        public int compare(T aO1, T aO2) {
            // Levels lie between 0 and the node count, so the subtraction cannot overflow.
            return getLevel(aO1) - getLevel(aO2);
        }

        private int getLevel(T aNode) {
            Integer level = itsLevels.get(aNode);
            // Nodes unknown to the graph rank like nodes with no dependencies.
            return level == null ? 0 : level.intValue();
        }
    }

    /**
     * @param <T>
     *            node type
     * @param aNode
     *            a node
     * @param aGraph
     *            the graph
     * @return all nodes that aNode depends on, directly or not, without aNode
     *         itself
     */
    public static <T> Set<T> getDeepDeps(T aNode, Graph<T> aGraph) {
        Set<T> result = new LinkedHashSet<T>();
        // An unknown node gives an empty result.
        Deque<T> todo = new ArrayDeque<T>(aGraph.getDependencies(aNode));
        while (!todo.isEmpty()) {
            T next = todo.pop();
            // Pop takes from the head and addAll appends, so the result is in breadth-first order.
            // A node already seen is not expanded again, which ends cycles.
            if (result.add(next)) {
                todo.addAll(aGraph.getDependencies(next));
            }
        }
        // aNode lands in the result only if a cycle leads back to it.
        result.remove(aNode);
        return result;
    }

    /**
     * @param <T>
     *            node type
     * @param aGraph
     *            a graph
     * @return a new graph with the same nodes and every edge reversed, i.e.
     *         each node leads to the nodes that depend on it
     */
    public static <T> Graph<T> createInvertedGraph(Graph<T> aGraph) {
        Map<T, Set<T>> inverted = new HashMap<T, Set<T>>();
        for (T node : aGraph.getNodes()) {
            // Every original node keeps an entry, even one with no users.
            if (!inverted.containsKey(node)) {
                inverted.put(node, new HashSet<T>());
            }
            for (T dep : aGraph.getDependencies(node)) {
                // A dependency without an entry of its own gets one here, so the inverted graph
                // may have more nodes than the original.
                Set<T> users = inverted.get(dep);
                if (users == null) {
                    users = new HashSet<T>();
                    inverted.put(dep, users);
                }
                users.add(node);
            }
        }
        return new MapGraph<T>(inverted);
    }

    private Topologic() {
    }
}
