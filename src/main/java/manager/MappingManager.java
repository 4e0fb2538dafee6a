/*
 * Loads a JSON mapping file with Jackson into a TemplatesMapping and builds two lookups from it:
 * source template to destination, and source template to a map of source field to destination
 * field. The constructor does both steps in order, and the maps exist only if parsing worked. A
 * missing or unreadable file is logged rather than thrown, leaving the mapping and both maps null,
 * so callers of the getters must allow for null. The setters replace a map outright without
 * touching the parsed mapping.
 */
package manager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import models.af.TemplatesMapping;

import org.apache.log4j.Logger;

public class MappingManager {
    private ObjectMapper mapper = new ObjectMapper();
    private TemplatesMapping mapping;
    private Map<String, String> afTemplateToBOMap;
    private Map<String, Map<String,String>> templateFieldsMap;

    // log
    final static Logger logger = Logger.getLogger(MappingManager.class);


    public MappingManager(String mapFilePath) {
        try (Scanner scanner = new Scanner(new File(mapFilePath))) {
            // The \Z delimiter makes next() return the whole file as one token; an empty file
            // makes next() throw NoSuchElementException, which neither catch handles.
            String mapContent = scanner.useDelimiter("\\Z").next();

            mapping = mapper.readValue(mapContent, TemplatesMapping.class);

        } catch (FileNotFoundException e) {
            logger.error("File in path "+ mapFilePath +" not found.");
            logger.error(e.getStackTrace());
        } catch (IOException e) {
            logger.error("Can't create a mapping object due to IO exception.");
            logger.error(e.getStackTrace());
        }

        createMaps();
    }

    private void createMaps() {
        // Without a parsed mapping both maps stay null.
        if (mapping == null) return;

        this.afTemplateToBOMap = new HashMap<String, String>();
        this.templateFieldsMap = new HashMap<>();

        List<TemplatesMapping.TemplateBOMapping> templates = mapping.getTemplates();
        for (TemplatesMapping.TemplateBOMapping template : templates) {
            // If two templates share a src, the later dest replaces the earlier one.
            afTemplateToBOMap.put(template.getSrc(), template.getDest());

            for (TemplatesMapping.TemplateBOMapping.FieldMapping field : template.getFields()) {
                // computeIfAbsent creates a source template's inner map on its first field, so a
                // template with no fields gets no entry, and duplicate source fields keep the last
                // destination field.
                templateFieldsMap.computeIfAbsent(template.getSrc(), map -> new HashMap<>()).put(field.getSrcField(), field.getDestField());
            }
        }
    }

    public Map<String, String> getAfTemplateToBOMap() {
        return afTemplateToBOMap;
    }

    public void setAfTemplateToBOMap(Map<String, String> afTemplateToBOMap) {
        this.afTemplateToBOMap = afTemplateToBOMap;
    }

    public Map<String, Map<String, String>> getTemplateFieldsMap() {
        return templateFieldsMap;
    }

    public void setTemplateFieldsMap(Map<String, Map<String, String>> templateFieldsMap) {
        this.templateFieldsMap = templateFieldsMap;
    }
}
