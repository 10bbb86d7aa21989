/*
 * Checks how setMode and load fill the shared Graph: one language's vertices and edges, per-vertex
 * source text, failures on bad input, and how edges and added vertices stay consistent. The Graph
 * is a singleton, so most tests set a mode before relying on its counts.
 */
package hamlet.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Talvilin.Syntax.HighlightedDocument;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphLoadTest {

    Graph g = Graph.getInstance();

    @Test
    void setModeLoadsOneLanguagesGraph() {
        g.setMode(HighlightedDocument.JAVA_STYLE);
        assertEquals(8, g.GetVerticies().size());
        assertEquals(11, g.GetEdges().size());
        List<String> targets = new ArrayList<>();
        for (Edge e : g.GetVertice(4).getEdges())
            targets.add(e.getToVert().getName());
        // Vertex 4's edges keep their load order.
        assertEquals(List.of("Classifier", "Instances", "classifyInstance", "classValue"), targets);
        // setMode also maps every vertex to three FastMap dimensions.
        for (Vertice v : g.GetVerticies())
            assertEquals(3, v.getFastmapPosition().length);

        g.setMode(HighlightedDocument.STEP_STYLE);
        assertEquals(8, g.GetVerticies().size());
        assertEquals(8, g.GetEdges().size());
        assertEquals("product_definition_formation_with_specified_source", g.GetVertice(3).getName());
        assertEquals(Vertice.RULE, g.GetVertice(6).getType());

        // An object that is neither style still leaves a graph whose vertex 0 is Classifier.
        g.setMode("other");
        assertEquals("Classifier", g.GetVertice(0).getName());
    }

    @Test
    void sourceComesFromTheVertexLinesInJavaModeOnly() throws Exception {
        g.setMode(HighlightedDocument.JAVA_STYLE);
        List<String> lines = Files.readAllLines(Path.of("data/Classifier.java"));
        // subList(11, 22) picks the doc comment and body of classifyInstance, each line ending in
        // a newline.
        assertEquals(String.join("\n", lines.subList(11, 22)) + "\n", g.GetVertice(3).getSource());
        assertEquals("/* could not find source file */", g.GetVertice(5).getSource());

        g.setMode(HighlightedDocument.STEP_STYLE);
        assertEquals("/* source is unavailable for this vertice */", g.GetVertice(0).getSource());
    }

    @Test
    void loadFailsOnAMissingFileOrABadVertexLine(@TempDir Path dir) throws Exception {
        assertTrue(g.load("data/vertices.txt", "data/graph_edges.txt"));
        // The second vertex line has three fields instead of four and is reported as invalid.
        Path verts = Files.writeString(dir.resolve("verts.txt"), "# comment\nv,1,0,a\nv,1,1\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured to check the printed errors and restored in finally so later tests
        // print normally.
        System.setOut(new PrintStream(printed));
        try {
            assertFalse(g.load("data/missing.txt", "data/edges_weka_short.txt"));
            assertFalse(g.load(verts.toString(), "data/graph_edges.txt"));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("invalid vert line"));
        assertTrue(printed.toString().contains("ERROR!!! - Could not find graph files."));
    }

    @Test
    void loadSkipsEdgesToUnknownIdsAndAddVerticieKeepsNamesAndIdsUnique(@TempDir Path dir) throws Exception {
        g.setMode(HighlightedDocument.JAVA_STYLE);
        // Id 2000000 is far above the loaded ids; the second edge points at 3000000, which no
        // vertex has.
        Path verts = Files.writeString(dir.resolve("verts.txt"), "v,1,10,alpha\nv,1,2000000,beta\n");
        Path edges = Files.writeString(dir.resolve("edges.txt"), "e,7,10,2000000\ne,7,10,3000000\n");
        assertTrue(g.load(verts.toString(), edges.toString()));
        // load adds to the current graph: eleven Java edges plus the one edge whose ends both
        // exist.
        assertEquals(12, g.GetEdges().size());
        assertEquals("beta", g.GetVertice(10).getEdges().get(0).getToVert().getName());
        assertEquals(1, g.GetVertice(10).getEdges().size());

        // The repeated name alpha is not added again, and gamma gets id 11 since 10 is taken,
        // giving 8 + 2 + 1 = 11 vertices.
        g.AddVerticie(new Vertice("alpha"));
        g.AddVerticie(new Vertice("gamma"));
        assertEquals(11, g.GetVerticies().size());
        assertEquals("alpha", g.GetVertice(10).getName());
        assertEquals("gamma", g.GetVertice(11).getName());
    }
}
