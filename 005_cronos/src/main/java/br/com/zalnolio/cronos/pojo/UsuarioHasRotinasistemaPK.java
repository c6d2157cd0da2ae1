/*
 * Embedded composite key for a link row between a person and a system routine, made of two
 * required int columns. Equality and hashing both use exactly these two values, so an owning
 * entity can compare keys and keep them in hash-based collections.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class UsuarioHasRotinasistemaPK implements Serializable
{
	/**
	 * Required join column holding the person id; as a primitive int it reads 0 until it is set.
	 */
	@Basic(optional = false)
	@NotNull
	@Column(name = "Pessoa_idPessoa")
	private int					pessoaidPessoa;
	@Basic(optional = false)
	@NotNull
	@Column(name = "rotinasistema_idRotinaSistema")
	private int					rotinasistemaidRotinaSistema;

	/**
	 * The no-argument constructor lets JPA instantiate the embeddable before filling its fields.
	 */
	public UsuarioHasRotinasistemaPK()
	{
	}

	public UsuarioHasRotinasistemaPK(int pessoaidPessoa, int rotinasistemaidRotinaSistema)
	{
		this.pessoaidPessoa = pessoaidPessoa;
		this.rotinasistemaidRotinaSistema = rotinasistemaidRotinaSistema;
	}

	public int getPessoaidPessoa()
	{
		return pessoaidPessoa;
	}

	public void setPessoaidPessoa(int pessoaidPessoa)
	{
		this.pessoaidPessoa = pessoaidPessoa;
	}

	public int getRotinasistemaidRotinaSistema()
	{
		return rotinasistemaidRotinaSistema;
	}

	public void setRotinasistemaidRotinaSistema(int rotinasistemaidRotinaSistema)
	{
		this.rotinasistemaidRotinaSistema = rotinasistemaidRotinaSistema;
	}

	@Override
	public int hashCode()
	{
		// The hash is the plain sum of both ids, so swapped pairs collide: (3, 5) and (5, 3) both
		// hash to 8. equals still tells them apart, and the int sum simply wraps on overflow.
		int hash = 0;
		hash += (int) pessoaidPessoa;
		hash += (int) rotinasistemaidRotinaSistema;
		return hash;
	}

	@Override
	public boolean equals(Object object)
	{
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof UsuarioHasRotinasistemaPK))
		{
			return false;
		}
		UsuarioHasRotinasistemaPK other = (UsuarioHasRotinasistemaPK) object;
		// Both ids must match. An unset key compares equal to any other unset key, because both
		// hold 0 and 0.
		if (this.pessoaidPessoa != other.pessoaidPessoa)
		{
			return false;
		}
		if (this.rotinasistemaidRotinaSistema != other.rotinasistemaidRotinaSistema)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "br.com.zalnolio.cronos.pojo.UsuarioHasRotinasistemaPK[ pessoaidPessoa=" + pessoaidPessoa + ", rotinasistemaidRotinaSistema=" + rotinasistemaidRotinaSistema + " ]";
	}

}
