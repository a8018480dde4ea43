/*
 * Builds a link span from the configuration's theme and link resolver together with the
 * destination taken from the span props.
 */
package unnamed;

import io.noties.markwon.core.spans.LinkSpan;

public class LinkSpanFactory implements SpanProvider {

  @Override
  public Object createSpan(MarkdownConfiguration props, SpanProps configuration) {
    return new LinkSpan(props.theme(), CoreProperties.LINK_DESTINATION.require(configuration), props.linkResolver());
  }
}
