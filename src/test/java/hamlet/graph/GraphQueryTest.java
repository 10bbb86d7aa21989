/*
 * Builds a five-vertex graph with three edges, fills the term matrix, and checks that queries rank
 * vertices by shared words and report the words each side lacks.
 */
package hamlet.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GraphQueryTest {

    static Graph g = Graph.getInstance();

    @BeforeAll
    static void growGraph() {
        String[] names = {"buildClassifier", "classifyInstance", "Instances", "distributionForInstance", "getCapabilities"};
        for (String name : names)
            g.AddVerticie(new Vertice(name));
        // These edges give buildClassifier the word instances and getCapabilities the words build
        // and classifier.
        g.AddEdge(new Edge(g.GetVertice(0), g.GetVertice(2)));
        g.AddEdge(new Edge(g.GetVertice(1), g.GetVertice(3)));
        g.AddEdge(new Edge(g.GetVertice(4), g.GetVertice(0)));
        g.buildTermMatrix();
    }

    @Test
    void queryFindsTheVertexByItsWords() {
        QueryResult r = g.doQuery("build classifier", 3);
        ArrayList<VertQueryInfo> list = r.getVertQueryInfoList();
        assertEquals(3, list.size());
        assertEquals("buildClassifier", list.get(0).Vert.getName());
        // getCapabilities ranks second because its edge brings in both query words.
        assertEquals("getCapabilities", list.get(1).Vert.getName());
        assertTrue(list.get(0).Distance <= list.get(1).Distance && list.get(1).Distance <= list.get(2).Distance);
        // What else lists row words the query lacks, what not the query words the row lacks.
        assertEquals(List.of("instances"), list.get(0).getWhatElse());
        assertEquals(List.of(), list.get(0).getWhatNot());
        // The third result shares neither query word.
        assertEquals(List.of("build", "classifier"), list.get(2).getWhatNot());
        // Only the first result survives the trim.
        assertEquals(1, r.getTrimVal());
        assertEquals(List.of(list.get(0)), r.getVertQueryInfoListTrimmed());
        assertEquals(3, r.getQueryVertice().getFastmapPosition().length);
        for (Vertice v : g.GetVerticies())
            assertTrue(Arrays.stream(v.getFastmapPosition()).noneMatch(Double::isNaN), v.getName());
    }

    @Test
    void sourceQuerySplitsIdentifiers() {
        // The source text splits into x, build, classifier and data; x and data have no matching
        // words in the top row.
        VertQueryInfo first = g.doSourceQuery("x.buildClassifier(data);", 2).getVertQueryInfoList().get(0);
        assertEquals("buildClassifier", first.Vert.getName());
        assertEquals(List.of("x", "data"), first.getWhatNot());
    }

    @Test
    void termsSplitAtPunctuationAndCamelCase() {
        TermMatrix tm = new TermMatrix();
        assertEquals(List.of("build", "classifier", "instances", "data"), tm.getTermsFromString("buildClassifier(Instances data)"));
        assertEquals(List.of("product", "definition"), tm.getTermsFromString("product_definition"));
        // Leading separators give an empty piece, which is dropped.
        assertEquals(List.of("a", "b2", "c"), tm.getTermsFromString("  a.b2,[C] "));
        // Punctuation and camel case split the same way as spaces.
        assertEquals(tm.getTermsFromString("x build classifier"), tm.getTermsFromString("x.buildClassifier"));
    }
}
