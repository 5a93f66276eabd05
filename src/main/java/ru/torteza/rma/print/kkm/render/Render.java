/*
 * Contract for turning each of the three kinds of print job data into printable text at a given
 * print width; RenderFactory picks the implementation.
 */
package ru.torteza.rma.print.kkm.render;

import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public interface Render {

    public String process(RequestData requestData, int printWidth);

    public String process(OperationData operationData, int printWidth);

    public String process(CustomData operationData, int printWidth);

}
