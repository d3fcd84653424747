/*
 * Builds one ProcessorConf from a single processor XML document layered over a parent, which must
 * be non-null. Parser, parser settings, configuration properties and configurers are inherited
 * from the parent and extended or overridden by the document, while tasks come only from the
 * document itself and are built through the shared XMLTaskConfFactory.
 */
package com.telnenor.loganalyzer.framework.conf;

import com.telnenor.loganalyzer.framework.model.ProcessorConf;
import com.telnenor.loganalyzer.framework.model.TaskConf;
import com.telnenor.loganalyzer.framework.plugin.Configurer;
import com.telnenor.loganalyzer.framework.plugin.Parser;
import com.telnenor.sds.loganalyzer.configuration.ProcessorDocument;
import com.telnenor.sds.loganalyzer.configuration.Tasks;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * XMLProcessorConfFactory implementation which reads processor settings
 * from XML content
 */
public class XMLProcessorConfFactory
{
	private static XMLProcessorConfFactory instance = new XMLProcessorConfFactory ();

	public static XMLProcessorConfFactory getInstance ()
	{
		return instance;
	}

	private XMLProcessorConfFactory ()
	{
	}

	@SuppressWarnings("unchecked")
	public ProcessorConf create (String definition, ProcessorConf parent)
	{
		try
		{
			ProcessorDocument processorDoc = ProcessorDocument.Factory
					.parse (definition);
			ProcessorDocument.Processor processor = processorDoc.getProcessor ();

			String name = processor.getName ();
			// A parser element means a new instance of the named class from its no-argument
			// constructor; without one the parent's parser object is reused.
			Parser parser = (processor.getParser () != null) ? (Parser) Class
					.forName (processor.getParser ().getClass1 ()).newInstance ()
					: parent.getParser ();

			// Copying the parent's settings before putting the document's props means a key
			// defined at both levels takes the child's value.
			Map<String, String> parserSettings = new HashMap<> (
					parent.getParserSettings ());
			if (processor.getParser () != null)
			{
				for (ProcessorDocument.Processor.Parser.Prop prop : processor.getParser ().getPropArray ())
				{
					parserSettings.put (prop.getKey (), prop.getValue ());
				}
			}

			// Keyed and sorted by tag; a later task with the same tag, within or across tasks
			// blocks, replaces the earlier one.
			Map<String, TaskConf> taskConfs = new TreeMap<> ();
			if (processor.getTasksArray () != null)
			{
				for (Tasks tasks : processor.getTasksArray ())
				{
					List<TaskConf> confs = taskConfFactory.createList (tasks);
					for (TaskConf conf : confs)
					{
						taskConfs.put (conf.getTag (), conf);
					}
				}
			}

			Map<String, String> confProperties = new HashMap<> (
					parent.getConfProperties ());

			if (processor.getConfProperties () != null)
			{
				for (ProcessorDocument.Processor.ConfProperties.Prop prop : processor
						.getConfProperties ().getPropArray ())
				{
					confProperties.put (prop.getName (), prop.getValue ());
				}
			}

			// Parent configurers stay first in the list, with this document's configurers appended
			// after them.
			List<Configurer> configurers = new LinkedList<> (
					parent.getConfigurers ());
			if (processor.getConfigurers () != null)
			{
				for (ProcessorDocument.Processor.Configurers.Configurer configurer : processor
						.getConfigurers ().getConfigurerArray ())
				{
					configurers.add ((Configurer) Class.forName (configurer
							.getClass1 ()).newInstance ());
				}
			}

			return new ProcessorConf (name, parser, parserSettings, taskConfs,
					confProperties, configurers);
		}
		catch (Exception e)
		{
			// Parse, class loading and instantiation failures all surface as an unchecked
			// exception wrapping the cause.
			throw new RuntimeException (e);
		}
	}

	XMLTaskConfFactory	taskConfFactory	= XMLTaskConfFactory.getInstance ();
}
