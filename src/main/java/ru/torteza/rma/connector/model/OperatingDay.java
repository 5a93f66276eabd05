package ru.torteza.rma.connector.model;

import java.io.Serializable;

public class OperatingDay implements Serializable
{
  private static final long serialVersionUID = 6014227493117021844L;
}
