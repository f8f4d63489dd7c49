package belvedor.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextTest {

    private static String shown(String input) {
        return Text.parse(input).toString();
    }

    @Test
    void tagsStyleTheirTextAndEverythingElseStaysAsWritten() {
        // Nested: the inner tag adds to the outer ones, an inner colour replaces an outer one.
        assertEquals("\"Hi \"{red}+\"you\"{red,bold}+\"!\"{red}", shown("<red>Hi <bold>you</bold>!</red>"));
        assertEquals("\"a\"{gold}+\"b\"{aqua}", shown("<gold>a<aqua>b</aqua></gold>"));
        // Decorations by their names, colours by class_124's names, in any case.
        assertEquals("\"x\"{underline,italic}", shown("<underlined><ITALIC>x</ITALIC></underlined>"));
        // Unknown tags, stray closing tags and a lone '<' are text; an unclosed tag runs to the end.
        assertEquals("\"<nope>a</red> < b\"", shown("<nope>a</red> < b"));
        assertEquals("\"x\"{green}", shown("<green>x"));
        // Closing an outer tag closes the ones opened inside it.
        assertEquals("\"a\"{red,bold}+\"b\"", shown("<red><bold>a</red>b"));
        assertEquals("Hi you!", Text.parse("<red>Hi <bold>you</bold>!</red>").getString());
    }
}
